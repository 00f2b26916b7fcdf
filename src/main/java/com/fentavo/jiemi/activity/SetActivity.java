/*
 * Settings screen that reads the login flag and profile from the "UserInfo" preferences and shows
 * either the profile (nickname, signature, rounded avatar) or a login prompt. It routes taps on
 * each row to other screens or actions. When logged in, a background thread downloads and rounds
 * the avatar, then sends an empty message to a main-thread Handler that fills the views. This runs
 * in both the setup method and onResume, so the profile refreshes on return from other screens.
 * Leaving through the top back button or the back key rereads the login flag and reports it to the
 * caller with result code SET_LOGIN and a "Login" extra.
 */
package com.fentavo.jiemi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.util.AsyncTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SetActivity extends BaseActivity implements  View.OnClickListener {
	/**
	 * Result code passed to setResult on both exit paths (top back button and back key), so a
	 * caller can match it in onActivityResult together with the "Login" extra.
	 */
	public static final int SET_LOGIN = 4;
	private TextView title_text;
	private LinearLayout top_back_linear_btn;
	private ImageView top_back_btn,top_right_btn;
	/**
	 * Recreated each time the profile is loaded; a loader thread posts to whichever Handler this
	 * field holds when it finishes.
	 */
	private Handler handler;
	/**
	 * Written by the loader thread and read in handleMessage on the main thread; it is null when
	 * the download failed, and setImageBitmap(null) then clears the avatar.
	 */
	private Bitmap roundedBitmap;
	/**
	 * Logined is "1" when logged in; any other value, including the empty default, is treated as
	 * logged out, and the profile fields are only read in the logged-in case.
	 */
	private String Logined,UserPicture,shareMediaStr,UserNickName,UserSignature;
	private SharedPreferences.Editor editor;
	private SharedPreferences shared_userInfo;
	private TextView set_nicheng_text,set_qianming_text;
	public ImageView set_touxiang_img;
	private RelativeLayout set_xiaoxituisong_linear;
	//=============友盟社会化部件===========
			//维护service的容器
			private UMSocialService mController =
					UMServiceFactory.getUMSocialService("com.umeng.login",RequestType.SOCIAL);
			private SHARE_MEDIA share_media = null;
	/**
	 * Shared singleton, so clearing its caches affects every screen that loads images through it.
	 */
	private ImageLoader imageLoader =ImageLoader.getInstance();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		super.onCreate(savedInstanceState);
		// Calls the private no-argument overload below, not Activity.findViewById(int); it must
		// run after setContentView so the view ids resolve.
		findViewById();
	}
	private void findViewById(){
		// Every read supplies a non-null default, so the equals calls below never throw.
		shared_userInfo=SetActivity.this.getSharedPreferences("UserInfo", MODE_PRIVATE);
		editor=shared_userInfo.edit();
		Logined= shared_userInfo.getString("Logined", "");
		// Profile values are read only for a logged-in user; in the logged-out branch the views
		// are filled with fixed text instead.
		if(Logined.equals("1")){
			UserPicture=shared_userInfo.getString("UserPicture", "");
			shareMediaStr=shared_userInfo.getString("ShareMedia", "");
			UserNickName=shared_userInfo.getString("UserNickName", "");
			UserSignature=shared_userInfo.getString("UserSignature", "");
		}
		RelativeLayout set_dangqianzhaohao_btn,share_set_text,about_jiemi,
			recommend_text,suggest_text,set_update,set_tuijian_friend,set_delete;
		set_dangqianzhaohao_btn=(RelativeLayout)findViewById(R.id.set_dangqianzhaohao_btn);
		share_set_text=(RelativeLayout)findViewById(R.id.share_set_text);
		about_jiemi=(RelativeLayout)findViewById(R.id.about_jiemi);
		recommend_text=(RelativeLayout)findViewById(R.id.recommend_text);
		suggest_text=(RelativeLayout)findViewById(R.id.suggest_text);
		set_update=(RelativeLayout)findViewById(R.id.set_update);
		set_tuijian_friend=(RelativeLayout)findViewById(R.id.set_tuijian_friend);
		set_delete=(RelativeLayout)findViewById(R.id.set_delete);
		top_back_linear_btn=(LinearLayout)findViewById(R.id.top_back_linear_btn);
		set_nicheng_text=(TextView)findViewById(R.id.set_nicheng_text);
		set_qianming_text=(TextView)findViewById(R.id.set_qianming_text);
		set_touxiang_img=(ImageView)findViewById(R.id.set_touxiang_img);
		top_back_btn=(ImageView)findViewById(R.id.top_left_btn);
		top_right_btn=(ImageView)findViewById(R.id.top_right_btn);
		RelativeLayout clean_cache_image = (RelativeLayout) findViewById(R.id.clean_cache_image);
		clean_cache_image.setOnClickListener(this); 
		title_text=(TextView)findViewById(R.id.top_title_tv);
		set_xiaoxituisong_linear=(RelativeLayout)findViewById(R.id.set_xiaoxituisong_linear);
		title_text.setTextSize(24);
		title_text.setText("设置");
		top_right_btn.setVisibility(View.GONE);
		top_back_linear_btn.setOnClickListener(this);
		// Chooses between the profile view and the login prompt; onResume repeats this choice with
		// freshly read preferences.
		if(Logined.equals("1")){
			set_qianming_text.setVisibility(View.VISIBLE);
			// handler must exist before the loader thread posts to it
			handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					set_touxiang_img.setImageBitmap(roundedBitmap);
					set_nicheng_text.setText(UserNickName);
					if(UserSignature.equals("0")){
						set_qianming_text.setText("你还没有个性签名");
					}
					else{
						set_qianming_text.setText(UserSignature);
					}
				}
			};
			// Download and decoding run off the main thread, where Android forbids network access;
			// views are only touched inside handleMessage.
			new Thread(){
				@Override
				public void run() {
					// If the download yields null, GetRoundedCornerBitmap throws on getWidth,
					// catches the exception and returns null, so the message still arrives and the
					// avatar is cleared.
					roundedBitmap=GetRoundedCornerBitmap(returnBitMap(UserPicture));
					handler.sendEmptyMessage(0);
				}
			}.start();
		}
		else{
			// Logged-out look: signature hidden, default avatar, and the nickname view turned into
			// a larger "登录" prompt.
			set_qianming_text.setVisibility(View.GONE);
			set_touxiang_img.setImageResource(R.drawable.wode_weidenglumorentouxiang);
			set_nicheng_text.setText("登录");
			set_nicheng_text.setTextSize(22);
		}
		
		share_set_text.setOnClickListener(this);
		about_jiemi.setOnClickListener(this);
		recommend_text.setOnClickListener(this);
		suggest_text.setOnClickListener(this);
		set_tuijian_friend.setOnClickListener(this);
		set_update.setOnClickListener(this);
		set_dangqianzhaohao_btn.setOnClickListener(this);
		set_delete.setOnClickListener(this);
		set_xiaoxituisong_linear.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		// Rows for the account, share settings and friend recommendation require a login; for any
		// Logined other than "1" they open KuaisuLoginActivity instead.
		switch (v.getId()) {
		case R.id.top_back_linear_btn:
			// Rereads the stored flag at exit so the result reflects any login done on another
			// screen since this one last resumed.
			Logined= shared_userInfo.getString("Logined", "");
			if(Logined.equals("1")){//登录了直接返回
				// Reuses the launching intent as result data; the two branches differ only in the
				// "Login" extra, "1" or "0".
				Intent intent=getIntent();
				intent.putExtra("Login", "1");
				setResult(SET_LOGIN, intent);
				finish();
			}
			else{
				Intent intent=getIntent();
				intent.putExtra("Login", "0");
				setResult(SET_LOGIN, intent);
				finish();
			}
			break;
		case R.id.set_dangqianzhaohao_btn://个人设置页面
			// Uses the field, which onResume refreshes, so a login finished on another screen is
			// seen here after returning.
			if(Logined.equals("1")){
				startActivity(new Intent(SetActivity.this,PersonalSetActivity.class));
			}else{
				//没有登录过
				startActivity(new Intent(SetActivity.this,KuaisuLoginActivity.class));
			}
			
			break;
			case R.id.share_set_text:
				if(Logined.equals("1")){
					startActivity(new Intent(SetActivity.this, SetShareActivity.class));
				}else{
					//没有登录过
					startActivity(new Intent(SetActivity.this,KuaisuLoginActivity.class));
				}
			break;
			case R.id.set_tuijian_friend:
				if(Logined.equals("1")){
					startActivity(new Intent(SetActivity.this, RecommendFriendActivity.class));
				}else{
					//没有登录过
					startActivity(new Intent(SetActivity.this,KuaisuLoginActivity.class));
				}
				break;
			case R.id.set_xiaoxituisong_linear://消息推送
				startActivity(new Intent(SetActivity.this, Set_XiaoxiTuisongActivity.class));
					break;
			case R.id.set_delete:
				startActivity(new Intent(SetActivity.this, CleanMagazineActivity.class));
				break;
			case R.id.clean_cache_image:
				Log.i("clean_cache_image", "clean_cache_image点击了");
				// The project's own AsyncTask with no-argument hooks: doInBackground clears the
				// memory and disc caches, and onPostExecute shows the done toast.
				AsyncTask task = new AsyncTask() {
					@Override
					public void doInBackground() {
						imageLoader.clearMemoryCache();
						imageLoader.clearDiscCache();
					}

					@Override
					public void onPostExecute() {
						Toast.makeText(getApplicationContext(), "清理完毕", Toast.LENGTH_SHORT).show();
					}
				};
				task.execute();
				break;
			case R.id.set_update:
				// Allows checks on any network and turns off the automatic popup, so the listener
				// below decides what to show; only status 0 opens the update dialog.
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.forceUpdate(SetActivity.this);
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
		            
		            @Override
		            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		                switch (updateStatus) {
		                case 0: // has update
		                    	UmengUpdateAgent.showUpdateDialog(SetActivity.this, updateInfo);
		                    break;
		                case 1: // has no update
		                    Toast.makeText(SetActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
		                    break;
		                case 2: // none wifi
		                    Toast.makeText(SetActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
		                    break;
		                case 3: // time out
		                    Toast.makeText(SetActivity.this, "超时", Toast.LENGTH_SHORT).show();
		                    break;
		                }
		            }
		        });
		        // Runs another check with the listener now registered; forceUpdate above was
		        // called before it was set.
		        UmengUpdateAgent.update(this);
				break;
			case R.id.recommend_text:
				//推荐使用
				startActivity(new Intent(SetActivity.this, SetUse_RecommendActivity.class));
				break;
			case R.id.suggest_text:
				//	意见反馈
				FeedbackAgent agent = new FeedbackAgent(this);
				agent.startFeedbackActivity();
				
				break;
			case R.id.about_jiemi:
				startActivity(new Intent(SetActivity.this, SetAboutJiemiActivity.class));
				break;
		default:
			break;
		}
	}
	/**
	 * Opens an HTTP connection and decodes the body with BitmapFactory; a malformed URL or I/O
	 * error is printed and gives null, and the connection is always disconnected in finally.
	 */
	public static final Bitmap returnBitMap(String url){
	    Bitmap bitmap = null; 
	    HttpURLConnection conn = null;
	    try {  
	      URL myFileUrl = new URL(url);  
	      conn = (HttpURLConnection) myFileUrl.openConnection();  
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
	        if (conn != null) conn.disconnect();
	    }
	    return bitmap;  
	}
	/**
	 * 把图片弄成圆的
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {

        // Draws a black rounded rectangle, then draws the picture with SRC_IN so only pixels
        // inside that shape survive; a 200×200 input with radius 100 becomes a circle.
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(),
                            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = Color.BLACK;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            // Integer division happens before the float conversion: a width of 201 gives radius
            // 100, not 100.5.
            final float roundPx = bitmap.getWidth()/2;

            paint.setAntiAlias(true);
            // Fills with fully transparent pixels so everything outside the rounded shape stays
            // transparent in the ARGB_8888 output.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the destination (the black shape) is opaque,
            // which clips the picture to the shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, rect, paint);
        } catch (Exception e) {
            // Any failure, including a null input, returns the input unchanged, so null stays
            // null.
            output = bitmap;
        }
        return output;
    }
	//====================统计代码==========================
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause; the page name must match in both calls.
		MobclickAgent.onPageStart("设置");
		MobclickAgent.onResume(this);
		//重新设置头像等图片
		Logined= shared_userInfo.getString("Logined", "");
		shareMediaStr=shared_userInfo.getString("ShareMedia", "");
		
		if(Logined.equals("1")){
			set_qianming_text.setVisibility(View.VISIBLE);
			UserPicture=shared_userInfo.getString("UserPicture", "");
			UserNickName=shared_userInfo.getString("UserNickName", "");
			UserSignature=shared_userInfo.getString("UserSignature", "");
			// onResume also runs right after onCreate, so a logged-in first start runs two loads,
			// each ending in one message to its own Handler.
			handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					set_touxiang_img.setImageBitmap(roundedBitmap);
					set_nicheng_text.setText(UserNickName);
					if(UserSignature.equals("0")){
						set_qianming_text.setText("你还没有个性签名");
					}
					else{
						set_qianming_text.setText(UserSignature);
					}
				}
			};
			new Thread(){
				@Override
				public void run() {
					roundedBitmap=GetRoundedCornerBitmap(returnBitMap(UserPicture));
					handler.sendEmptyMessage(0);
				}
			}.start();
		}
		else{
			set_qianming_text.setVisibility(View.GONE);
			set_touxiang_img.setImageResource(R.drawable.wode_weidenglumorentouxiang);
			set_nicheng_text.setText("登录");
			set_nicheng_text.setTextSize(22);
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same result as the top back button and calls finish(), then still
		// passes the event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Logined= shared_userInfo.getString("Logined", "");
			if(Logined.equals("1")){//登录了直接返回
				Intent intent=getIntent();
				intent.putExtra("Login", "1");
				setResult(SET_LOGIN, intent);
				finish();
			}
			else{
				Intent intent=getIntent();
				intent.putExtra("Login", "0");
				setResult(SET_LOGIN, intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);

	}
	//清除杂志图片缓存数据
	private void clickBtnShowDialog(String title) {
		// Confirmation dialog; "取消" only closes it, while "确定" deletes the contents of the JieMi
		// folder on external storage.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(title);
		 builder.setNegativeButton("取消",null);
		 builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String path =Environment.getExternalStorageDirectory()+"/JieMi/";
				
				File file =new File(path);
				// First pass deletes every top-level entry; File.delete removes files and empty
				// directories but fails on non-empty ones, which are left for the second pass.
				File[] files=file.listFiles();
				for(int i=0;i<files.length;i++){
					if(files[i].exists()){
						files[i].delete();
					}
				}
				// Second pass covers the directories that remain: it deletes their direct
				// children, then the directory itself, clearing two levels in total.
				files=file.listFiles();
				for (int i = 0; i < files.length; i++) {
					File[] children=files[i].listFiles();
					for(int j=0;j<children.length;j++){
						if(children[j].exists()){
							children[j].delete();
						}
					}
					if(files[i].exists()){
						files[i].delete();
					}
				}
				Toast.makeText(SetActivity.this,"清除杂志成功",Toast.LENGTH_SHORT).show();
			}
		});
		 builder.show();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page tracking started in onResume.
		MobclickAgent.onPageEnd("设置");
		MobclickAgent.onPause(this);
	}

}
