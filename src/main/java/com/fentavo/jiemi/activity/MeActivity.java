/*
 * Shows the user's profile page and a four-entry menu grid. On every start it reads the login flag
 * and profile fields from the "UserInfo" shared preferences, then shows either the logged-in panel
 * or the "not logged in" text. For a logged-in user it downloads the avatar on a worker thread,
 * rounds it, and posts the result back to the UI thread through a Handler. The settings,
 * personal-settings and login screens are started for a result, and onActivityResult updates the
 * same views from their replies. The friends and messages entries open only for a logged-in user;
 * otherwise they open the login screen.
 */
package com.fentavo.jiemi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fentavo.jiemi.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

// 我的
public class MeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final int REQUEST_SET = 0;
	private static final int REQUEST_LOGIN = 3;
	private static final int SET_LOGIN = 4;
	private GridView gridview;
	/**
	 * Reassigned to a new map on each loop pass in setadapter, so each grid cell gets its own map
	 * in cells.
	 */
	private HashMap<String, Object> cell = new HashMap<String, Object>();
	private ArrayList<HashMap<String, Object>> cells = new ArrayList<HashMap<String, Object>>();
	private ImageView top_back_btn;
	private ImageView top_right_btn;
	private TextView UserNickName;
	private TextView UserSignature;
	private ImageView UserPicture;
	private LinearLayout me_login_linear;
	private LinearLayout me_nologin_linear;
	private TextView me_nologin_text;
	/**
	 * Login flag: "1" means logged in and any other value means logged out. onStart sets it before
	 * any click handler reads it.
	 */
	private String Logined;
	private String storedNickName;
	private String storedSignature;
	private String storedPictureUrl;
	private SharedPreferences shared_userInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me);
		Log.i("我的", "onCreate");
		findViewById();
		setadapter();
	}

	@Override
	protected void onStart() {
		// shared_userInfo must already be open, which findViewById() does in onCreate. A missing
		// key gives "", which takes the logged-out branch.
		Logined = shared_userInfo.getString("Logined", "");
		if (Logined.equals("1")) {
			me_nologin_text.setVisibility(View.GONE);
			me_login_linear.setVisibility(View.VISIBLE);
			getShare_Info();
		} else {
			me_login_linear.setVisibility(View.GONE);
			UserPicture.setImageResource(R.drawable.wode_weidenglumorentouxiang);
			me_nologin_text.setVisibility(View.VISIBLE);
		}
		super.onStart();
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的"); // 统计页面
		MobclickAgent.onResume(this); // 基础指标统计，时长、启动次数、产品渠道
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data intent is ignored entirely, whatever its request or result code.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_SET:

				if (resultCode == PersonalSetActivity.REQUEST_SET) {
					Bundle bundle = data.getExtras();
					// Type "1" means the profile was edited. Each of signature, nickname and
					// picture URL falls back to the value last read from preferences when its
					// extra is absent.
					if (bundle.getString("Type").equals("1")) {
						final String signature = bundle.getString("UserSignature");
						if (signature == null) {
							UserSignature.setText(storedSignature);
						} else {
							UserSignature.setText(signature);
						}
						final String nickName = bundle.getString("UserNickName");
						if (nickName == null) {
							this.UserNickName.setText(storedNickName);
						} else {
							this.UserNickName.setText(nickName);
						}
						final String pictureUrl = bundle.getString("UserPicture");
						if (pictureUrl == null) {
							// handler is replaced on every reload, so a worker thread posts to
							// whichever handler was created last. It is built on the UI thread, so
							// setImageBitmap runs there.
							handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									MeActivity.this.UserPicture.setImageBitmap(roundedPicture);
								}
							};
							new Thread() {
								public void run() {
									Bitmap bitmap = returnBitMap(storedPictureUrl);
									roundedPicture = GetRoundedCornerBitmap(bitmap);
									if (handler != null)
										handler.sendEmptyMessage(0);
								}
							}.start();

						} else {
							handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									MeActivity.this.UserPicture.setImageBitmap(roundedPicture);
								}
							};
							new Thread() {
								public void run() {
									Bitmap bitmap = returnBitMap(pictureUrl);
									roundedPicture = GetRoundedCornerBitmap(bitmap);
									if (handler != null)
										handler.sendEmptyMessage(0);
								}
							}.start();
						}

					} else {

						// For any other Type, a "Login" value of "0" switches the page to the
						// logged-out view. Other values leave the views unchanged.
						Logined = bundle.getString("Login");
						if (Logined.equals("0")) {
							me_login_linear.setVisibility(View.GONE);
							UserPicture
									.setImageResource(R.drawable.wode_weidenglumorentouxiang);
							me_nologin_text.setVisibility(View.VISIBLE);

						}
					}

				}
				// 继续执行登录结果的判断
			case REQUEST_LOGIN:
				// A REQUEST_SET result also reaches this check through the fall-through above, but
				// it acts only when resultCode equals the login screen's code.
				if (resultCode == KuaisuLoginActivity.REQUEST_LOGIN) {
					Bundle bundle = data.getExtras();
					Logined = bundle.getString("Login");
					if (Logined.equals("1")) {

						me_login_linear.setVisibility(View.VISIBLE);
						me_nologin_text.setVisibility(View.GONE);
						getShare_Info();

					} else {
						me_login_linear.setVisibility(View.GONE);
						UserPicture
								.setImageResource(R.drawable.wode_weidenglumorentouxiang);
						me_nologin_text.setVisibility(View.VISIBLE);
					}

				}
				break;
			case SET_LOGIN:
				// Same handling as the login result: a "Login" of "1" reloads the profile from
				// preferences, and anything else shows the logged-out view.
				if (resultCode == SetActivity.SET_LOGIN) {
					Bundle bundle = data.getExtras();
					Logined = bundle.getString("Login");
					if (Logined.equals("1")) {

						me_login_linear.setVisibility(View.VISIBLE);
						me_nologin_text.setVisibility(View.GONE);
						getShare_Info();
					} else {
						me_login_linear.setVisibility(View.GONE);
						UserPicture
								.setImageResource(R.drawable.wode_weidenglumorentouxiang);
						me_nologin_text.setVisibility(View.VISIBLE);
					}
				}
				break;
			}

		}
	}
	private void setadapter() {
		

		// tupian and labels are parallel arrays, and index i of each forms one cell. Their order
		// fixes the positions that onItemClick switches on.
		int[] tupian = { R.drawable.zazhi_icon,R.drawable.me_friend_normal_select, R.drawable.shoucang_icon,
				R.drawable.me_informtion_normal_select };
		String[] labels = { "杂志","好友", "收藏", "消息"};
		gridview = (GridView) findViewById(R.id.me_gridView);
		// A transparent colour removes the grid's press highlight.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		for (int i = 0; i < labels.length; i++) {
			cell = new HashMap<String, Object>();
			cell.put("ItemImage", tupian[i]);
			cell.put("ItemText", labels[i]);
			cells.add(cell);
		}

		// SimpleAdapter binds each map's "ItemImage" and "ItemText" values to the ItemImage and
		// ItemText views of me_list_item, in that pairing order.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, cells,
				R.layout.me_list_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });
		


		gridview.setAdapter(simpleAdapter);
		gridview.setOnItemClickListener(this);

	}

	private void findViewById() {
		// The preferences are opened here so that onStart, which runs after onCreate, can read
		// them.
		shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);

		// 设置top按钮的图片
		top_back_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		top_back_btn.setImageResource(R.drawable.wd_wode);
		top_right_btn.setImageResource(R.drawable.me_set_normal_select);

		// me设置
		UserNickName = (TextView) findViewById(R.id.me_name_text);
		UserSignature = (TextView) findViewById(R.id.me_UserSignature_text);
		me_login_linear = (LinearLayout) findViewById(R.id.me_login_linear);
		me_nologin_linear = (LinearLayout) findViewById(R.id.me_nologin_linear);
		me_nologin_text = (TextView) findViewById(R.id.me_nologin_text);
		UserPicture = (ImageView) findViewById(R.id.me_UserPicture_img);
		

		me_nologin_linear.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.top_right_btn:
			Intent settingsIntent = new Intent();
			settingsIntent.setClass(this, SetActivity.class);
			startActivityForResult(settingsIntent, SET_LOGIN);
			break;
		case R.id.me_nologin_linear:
			// Tapping the panel opens personal settings for a logged-in user and the login screen
			// otherwise. Each screen uses its own request code, so onActivityResult can tell the
			// replies apart.
			if (Logined.equals("1")){
				Intent intent = new Intent();
				intent.setClass(this, PersonalSetActivity.class);
				startActivityForResult(intent, REQUEST_SET);
			} else {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, KuaisuLoginActivity.class);

				startActivityForResult(loginIntent, REQUEST_LOGIN);
			}
			break;
		
		}
	}

	private void getShare_Info() {

		storedNickName = shared_userInfo.getString("UserNickName", "");
		storedSignature = shared_userInfo.getString("UserSignature", "");
		storedPictureUrl = shared_userInfo.getString("UserPicture", "");

		// A stored signature of "0" shows the placeholder text instead of the value itself.
		if (storedSignature.equals("0")) {
			UserSignature.setText("你还没有个性签名");
		} else {
			UserSignature.setText(storedSignature);
		}
		UserNickName.setText(storedNickName);

		// The download and rounding run on a worker thread, and the result is handed back through
		// roundedPicture and the handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				UserPicture.setImageBitmap(roundedPicture);
			}
		};
		new Thread() {
			public void run() {
				Bitmap bitmap = returnBitMap(storedPictureUrl);
				roundedPicture = GetRoundedCornerBitmap(bitmap);
				if (handler != null)
					handler.sendEmptyMessage(0);
			}
		}.start();

	}

	/**
	 * handler and roundedPicture carry each avatar load back to the UI thread. The worker thread
	 * stores the rounded bitmap in roundedPicture, then sends message 0, and handleMessage reads
	 * that field.
	 */
	private Handler handler;
	private Bitmap roundedPicture;

	/**
	 * Downloads the URL with a plain HTTP GET and decodes the body as a bitmap. The result is null
	 * if the URL is malformed, an IOException occurs or the stream does not decode. The connection
	 * is disconnected in every case.
	 */
	public static final Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;

		try {
			URL myFileUrl = new URL(url);
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return bitmap;

	}

	// 圆角图片
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		// A black rounded rectangle is drawn as a mask on a transparent ARGB_8888 canvas the same
		// size as the input, then the input is drawn over it. If any step throws, for example on a
		// null bitmap from a failed download, the input bitmap is returned unchanged.
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);

			final Canvas canvas = new Canvas(output);

			final int color = Color.BLACK;
			final Paint paint = new Paint();

			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight()));
			// Integer division of the width by 2. A 100×100 image gets radius 50, which makes the
			// corners meet in a full circle; width 101 also gives 50.
			final float roundPx = bitmap.getWidth() / 2;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);

			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps source pixels only where the mask is opaque, so everything outside the
			// rounded shape stays transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			final Rect src = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());

			canvas.drawBitmap(bitmap, src, rect, paint);

		} catch (Exception e) {
			output = bitmap;
		}
		return output;
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the labels order in setadapter: 0 magazine, 1 friends, 2 favourites, 3
		// messages. Friends and messages check Logined and otherwise open the login screen without
		// expecting a result.
		switch (position) {
		case 0:
			Intent intent = new Intent(MeActivity.this, MagazineListActivity.class);
				startActivity(intent);
			break;
		case 1:
			if(Logined.equals("1")){
				intent = new Intent(MeActivity.this, MyFriendActivity.class);
				startActivity(intent);
			}else {
				startActivity(new Intent().setClass(this, KuaisuLoginActivity.class));
			}
			
			break;
		case 2:
			intent = new Intent(MeActivity.this, MyCollectActivity.class);
			startActivity(intent);
			break;
		case 3:
			if(Logined.equals("1")){
				intent = new Intent(MeActivity.this, MyMessageActivity.class);
				startActivity(intent);
			}else {
				startActivity(new Intent().setClass(this, KuaisuLoginActivity.class));
			}
			
			break;
		
		default:
			break;
		}

	}
}
