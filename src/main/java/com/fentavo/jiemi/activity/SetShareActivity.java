/*
 * Lets the user link or unlink five social platforms for sharing, using one button per platform
 * whose label both shows and decides the action. onCreate reads per-platform flags from the
 * "UserInfo" preferences and labels each button; onClick records the platform in state and
 * share_media, then calls share() or delete(). Those call the social SDK asynchronously, and their
 * callbacks write the outcome back to preferences and relabel the same button. Button index is
 * always state minus one, so state 3 drives btn_bangding[2] and the keys "TENCENT" and
 * "ISBangDing2".
 */
package com.fentavo.jiemi.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavo.jiemi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SetShareActivity extends BaseActivity implements View.OnClickListener{
	private ImageView top_back_btn,top_right_btn;
	private TextView title_text;		
	private LinearLayout top_back_linear_btn;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * The five platform fields cache the stored "1"/"0" flags; SHARE holds a platform name that is
	 * matched case-insensitively in onCreate.
	 */
	private String SINA, QZONE, TENCENT, DOUBAN, RENREN, IsBangDing0, IsBangDing1, IsBangDing2, IsBangDing3, IsBangDing4,SHARE;
	// 1..5 = SINA, QZONE, TENCENT, DOUBAN, RENREN; selects which button the callbacks update
	private int state;
	private Map<String, Object> platformInfo;
	/**
	 * Sizes the button array; indexes 0..4 line up with state values 1..5.
	 */
	private int num = 5;
	private TextView[] btn_bangding = new TextView[num];
	/**
	 * Stays null until the first platform click sets it in onClick.
	 */
	private SHARE_MEDIA share_media = null;
	/**
	 * One SDK controller, built when the activity is constructed, serves every authorise, profile
	 * and unlink request on this screen.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.login", RequestType.SOCIAL);
	
	/**
	 * Finds the header and the five buttons, routes all clicks to onClick, then labels each button
	 * from stored state.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setshare);
		top_back_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		title_text = (TextView) findViewById(R.id.top_title_tv);	
		top_back_linear_btn = (LinearLayout) findViewById(R.id.top_back_linear_btn);
		btn_bangding[0] = (TextView) findViewById(R.id.btn_bangding1);
		btn_bangding[1] = (TextView) findViewById(R.id.btn_bangding2);
		btn_bangding[2] = (TextView) findViewById(R.id.btn_bangding3);
		btn_bangding[3] = (TextView) findViewById(R.id.btn_bangding4);
		btn_bangding[4] = (TextView) findViewById(R.id.btn_bangding5);
		
		for (int i = 0; i < btn_bangding.length; i++) {
			btn_bangding[i].setOnClickListener(this);

		}
		title_text.setTextSize(24);
		title_text.setText("分享设置");
		top_right_btn.setVisibility(View.GONE);
		top_back_linear_btn.setOnClickListener(this);
		
		
		// A missing key reads as "", which every check below treats as unbound.
		sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		editor = sharedPreferences.edit();	
		SINA = sharedPreferences.getString("SINA", "");
		QZONE = sharedPreferences.getString("QZONE", "");
		TENCENT = sharedPreferences.getString("TENCENT", "");
		DOUBAN = sharedPreferences.getString("DOUBAN", "");
		RENREN = sharedPreferences.getString("RENREN", "");
		SHARE = sharedPreferences.getString("SHARE", "");

		// A button counts as bound if its flag is "1" or SHARE names its platform, so SHARE "sina"
		// shows 解除绑定 even when SINA is "0".
		if(SINA.equals("1")||SHARE.equalsIgnoreCase("SINA")){
			btn_bangding[0].setText("解除绑定");			
			btn_bangding[0].setTextColor(Color.BLACK);
		} else {
			btn_bangding[0].setText("立即绑定");				
			// Red with 立即绑定 marks an unbound button; share() and delete() reapply the same pair.
			btn_bangding[0].setTextColor(0xFFE74C3C);
			
		}
		if (QZONE.equals("1")||SHARE.equalsIgnoreCase("QZONE")) {
			btn_bangding[1].setTextColor(Color.BLACK);
			btn_bangding[1].setText("解除绑定");		
		} else {
			btn_bangding[1].setText("立即绑定");							
			btn_bangding[1].setTextColor(0xFFE74C3C);
		
		}
		if (TENCENT.equals("1")||SHARE.equalsIgnoreCase("TENCENT")) {
			btn_bangding[2].setTextColor(Color.BLACK);
			btn_bangding[2].setText("解除绑定");
		} else {
			btn_bangding[2].setText("立即绑定");							
			btn_bangding[2].setTextColor(0xFFE74C3C);
			
		}
		if (DOUBAN.equals("1")||SHARE.equalsIgnoreCase("DOUBAN")) {
			btn_bangding[3].setTextColor(Color.BLACK);
			btn_bangding[3].setText("解除绑定");
		} else {
			btn_bangding[3].setText("立即绑定");							
			btn_bangding[3].setTextColor(0xFFE74C3C);
		
		}
		if (RENREN.equals("1")||SHARE.equalsIgnoreCase("RENREN")) {
			btn_bangding[4].setTextColor(Color.BLACK);
			btn_bangding[4].setText("解除绑定");
		} else {
			btn_bangding[4].setText("立即绑定");							
			btn_bangding[4].setTextColor(0xFFE74C3C);
		
		}
		
	
	}

	/**
	 * Only the back area and the five platform buttons have this listener; the back area just
	 * closes the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_back_linear_btn:
			finish();
			break;
		case R.id.btn_bangding1:
			state = 1;
			share_media = SHARE_MEDIA.SINA;
			// The label decides whether a click binds or unbinds: it shows the name flag or SHARE
			// (the login platform), which the ISBangDing key does not follow.
			if (btn_bangding[0].getText().toString().equals("解除绑定")) {
				delete();
			} else {
				share();
			}
			break;
		case R.id.btn_bangding2:
			state = 2;
			share_media = SHARE_MEDIA.QZONE;
			if (btn_bangding[1].getText().toString().equals("解除绑定")) {
				delete();
			} else {
				share();
			}
			break;
		case R.id.btn_bangding3:
			state = 3;
			share_media = SHARE_MEDIA.TENCENT;
			if (btn_bangding[2].getText().toString().equals("解除绑定")) {
				delete();
			} else {
				share();
			}
			break;
		case R.id.btn_bangding4:
			state = 4;
			share_media = SHARE_MEDIA.DOUBAN;
			if (btn_bangding[3].getText().toString().equals("解除绑定")) {
				delete();
			} else {
				share();
			}
			break;
		case R.id.btn_bangding5:
			state = 5;
			share_media = SHARE_MEDIA.RENREN;
			if (btn_bangding[4].getText().toString().equals("解除绑定")) {
				delete();
			} else {
				share();
			}
			break;

		}

	}
	/**
	 * Binding takes two asynchronous steps: authorise with the platform, then fetch the user's
	 * profile. Only a successful profile fetch stores the binding and relabels the button.
	 */
	private void share() {
		// The callbacks act on the button clicked for this request, even if another is clicked
		// meanwhile.
		final int state = this.state;
		final SHARE_MEDIA share_media = this.share_media;
		mController.doOauthVerify(SetShareActivity.this, share_media,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
						// The profile request starts only after authorisation completes, so a
						// cancelled or failed authorisation writes nothing.
						mController.getPlatformInfo(SetShareActivity.this,
								share_media, new SocializeListeners.UMDataListener() {

									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										// Needs both status 200 and a non-null map; any other
										// result is only logged, and preferences and label stay as
										// they were.
										if (status == 200 && info != null) {
											switch (state) {
											case 1:
												// Each case stores the name flag and the ISBangDing
												// key as "1", committing after each put so both are
												// written synchronously before the read-back.
												editor.putString("SINA", "1");
												editor.commit();
												editor.putString(
														"ISBangDing0", "1");
												editor.commit();
												// The label changes only if the flag reads back as
												// "1" after the commit.
												SINA = sharedPreferences
														.getString("SINA", "");
												if (SINA.equals("1")) {
													btn_bangding[0]
															.setText("解除绑定");			
													btn_bangding[0]
															.setTextColor(Color.BLACK);
												
												}
												break;
											case 2:
												editor.putString("QZONE", "1");
												editor.commit();
												editor.putString(
														"ISBangDing1", "1");
												editor.commit();
												QZONE = sharedPreferences
														.getString("QZONE", "");
												if (QZONE.equals("1")) {
													btn_bangding[1]
															.setTextColor(Color.BLACK);
													btn_bangding[1]
															.setText("解除绑定");
												}
												break;
											case 3:
												editor.putString("TENCENT", "1");
												editor.commit();
												editor.putString(
														"ISBangDing2", "1");
												editor.commit();
												TENCENT = sharedPreferences
														.getString("TENCENT", "");
												if (TENCENT.equals("1")) {
													btn_bangding[2]
															.setTextColor(Color.BLACK);
													btn_bangding[2]
															.setText("解除绑定");
												}
												break;
											case 4:
												editor.putString("DOUBAN", "1");
												editor.commit();
												editor.putString(
														"ISBangDing3", "1");
												editor.commit();
												DOUBAN = sharedPreferences
														.getString("DOUBAN", "");
												if (DOUBAN.equals("1")) {
													btn_bangding[3]
															.setTextColor(Color.BLACK);
													btn_bangding[3]
															.setText("解除绑定");
												}
												break;
											case 5:
												editor.putString("RENREN", "1");
												editor.commit();
												editor.putString(
														"ISBangDing4", "1");
												editor.commit();	
										RENREN = sharedPreferences
														.getString("RENREN", "");
												if (RENREN.equals("1")) {
													btn_bangding[4]
															.setTextColor(Color.BLACK);
													btn_bangding[4]
															.setText("解除绑定");
												}
												break;
												

											}
										} else {
											// Reaching here leaves the button on 立即绑定, so the next
											// click tries to bind again.
											Log.d("TestData", "发生错误：" + status);
										}
									}
								});

					}

					// Authorisation errors and cancellations change nothing: no preference write,
					// no label change, no message.
					@Override
					public void onError(SocializeException e, SHARE_MEDIA arg1) {
					}

					@Override
					public void onCancel(SHARE_MEDIA arg0) {
						
					}
				});
	}
	

	/**
	 * Unlinks the platform in share_media; only a status of 200 clears the stored binding and
	 * resets the button.
	 */
	private void delete() {
		final int state = this.state;
		// share_media is read at call time, so the request targets the platform of the click that
		// called delete().
		mController.deleteOauth(SetShareActivity.this, share_media,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						String showText = "";
						if (status == 200) {

							switch (state) {
							case 1:
								// Each case stores "0" in both the name flag and the ISBangDing
								// key, shows 删除成功, and resets the label to the red 立即绑定.
								editor.putString("SINA", "0");
								editor.commit();
								editor.putString("ISBangDing0", "0");
								editor.commit();
								showText = "删除成功";
								Toast.makeText(SetShareActivity.this, showText,
										Toast.LENGTH_SHORT).show();
								btn_bangding[0].setTextColor(0xFFE74C3C);
								btn_bangding[0].setText("立即绑定");
								break;
							case 2:
								editor.putString("QZONE", "0");
								editor.commit();
								editor.putString("ISBangDing1", "0");
								editor.commit();
								showText = "删除成功";
								Toast.makeText(SetShareActivity.this, showText,
										Toast.LENGTH_SHORT).show();
								btn_bangding[1].setTextColor(0xFFE74C3C);
								btn_bangding[1].setText("立即绑定");
								break;
							case 3:
								editor.putString("TENCENT", "0");
								editor.commit();
								editor.putString("ISBangDing2", "0");
								editor.commit();
								showText = "删除成功";
								Toast.makeText(SetShareActivity.this, showText,
										Toast.LENGTH_SHORT).show();
								btn_bangding[2].setTextColor(0xFFE74C3C);
								btn_bangding[2].setText("立即绑定");
								break;

							case 4:
								editor.putString("DOUBAN", "0");
								editor.commit();
								editor.putString("ISBangDing3", "0");
								editor.commit();
								showText = "删除成功";
								Toast.makeText(SetShareActivity.this, showText,
										Toast.LENGTH_SHORT).show();
								btn_bangding[3].setTextColor(0xFFE74C3C);
								btn_bangding[3].setText("立即绑定");
								break;

							case 5:
								editor.putString("RENREN", "0");
								editor.commit();
								editor.putString("ISBangDing4", "0");
								editor.commit();
								showText = "删除成功";
								Toast.makeText(SetShareActivity.this, showText,
										Toast.LENGTH_SHORT).show();
								btn_bangding[4].setTextColor(0xFFE74C3C);
								btn_bangding[4].setText("立即绑定");
								break;
							}

						} else {
							// The flags and the label stay unchanged here, so the shown 解除绑定
							// label makes the next click on that button try to unbind again.
							showText = "删除失败";
							Toast.makeText(SetShareActivity.this, showText,
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}
	/**
	 * Starts analytics tracking for the "设置分享" page and session; onPause closes both with the same
	 * page name.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置分享");
		MobclickAgent.onResume(this);
	}
	/**
	 * The page name must match the one passed to onPageStart for the page to be measured.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置分享");
		MobclickAgent.onPause(this);
	}
}
