/*
 * Lets the user sign in through one of five social platforms with the Umeng social SDK, then logs
 * them in on the app's own server. A click picks the platform and an AccountType code. login()
 * runs OAuth, fetches the platform profile into the static platformInfo and marks UserInfo as
 * logged in. getJson() then posts that profile to the saved AuthorizeLogin URL on a worker thread,
 * and on a reply with Code "1" it fetches display and push settings before returning "Login" = "1"
 * with result code REQUEST_LOGIN. The back button returns "0" instead.
 */
package com.fentavo.jiemi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.json.GetDisplayStatusJson;
import com.fentavo.jiemi.json.GetPushSetUpStatusJson;
import com.fentavo.jiemi.json.UserInfoJson;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 快速登录
 */
public class KuaisuLoginActivity extends BaseActivity implements View.OnClickListener {
	
	// 登录结果码
	public static final int REQUEST_LOGIN = 3;
	
	//友盟
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login",RequestType.SOCIAL);
	
	//标题栏按钮
	private ImageView top_back_btn,top_right_btn;
	private TextView title_text;
	private LinearLayout  top_back_linear_btn;
	
	//控件
	private ImageView qq_login, renren_login, douban_login;
	private LinearLayout  xinlang_login, tengxun_login;
	/**
	 * Profile map from the last successful platform-info call, keyed by names such as uid, gender
	 * and screen_name; static so the worker thread in getJson() reads the map that login()'s
	 * listener stored.
	 */
	public static Map<String,Object> platformInfo;
	/**
	 * Put in front of the profile dump logged in login(); empty, so that log shows the dump alone.
	 */
	String logPrefix = "";
	
	/**
	 * Created anew on each getJson() thread and used for all three server requests of that run.
	 */
	private PostToGetJsonUtil getJson;

	private String SHARE;

	// 接口
	private SharedPreferences sharedPreferences;
	/**
	 * URL of the AuthorizeLogin endpoint, read in onCreate; when it is empty, getJson() sends
	 * nothing and the screen stays open.
	 */
	public static String interfaceUrl;
	/**
	 * Holds the latest server reply; each request in getJson() overwrites it, so after a full
	 * success it holds the push-setting reply.
	 */
	public static String json;
	
	//保存用户信息
	private SharedPreferences shared_userInfo;
	
	private UserInfoJson userInfoJson;
	
	/**
	 * Main id read back from UserInfo after the login reply was handed to UserInfoJson; sent with
	 * both follow-up requests.
	 */
	private String userID;
	
	// 账号类型
	public static String AccountType = "0";
	
	/**
	 * Platform of the latest click; onClick sets it before login(), and both the profile request
	 * and UserInfoJson read it later.
	 */
	private SHARE_MEDIA share_media = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.kuaisu_login );
		
		//接口
		sharedPreferences = getSharedPreferences("Interface", Activity.MODE_PRIVATE);
		// The empty default when the key is missing is what disables getJson().
		interfaceUrl = sharedPreferences.getString("AuthorizeLogin", "");
		
		//用户信息
		shared_userInfo = getSharedPreferences("UserInfo" , Activity.MODE_PRIVATE );
	

		//友盟腾讯
	    mController.getConfig().setSsoHandler(new QZoneSsoHandler(KuaisuLoginActivity.this));
		
		//关注各大平台
		mController.getConfig().addFollow(SHARE_MEDIA.TENCENT, "demo_account");   
		mController.getConfig().addFollow(SHARE_MEDIA.SINA, "1000000001"); 
		
		// Listener for the follow prompts configured above; only its start is logged, completion
		// is ignored.
		mController.getConfig().setOauthDialogFollowListener(new SocializeListeners.MulStatusListener() { 
		      public void onStart() {
		         Log.d("TestData","Follow Start");
		      }
		      public void onComplete(MultiStatus mulStatus, int stCode,SocializeEntity entity) {                   
		      } 
		});	

		
	
		// Views must be looked up before setview() attaches listeners, or setview() would work on
		// null fields.
		findViewById();
		setview();
	}
	
		
	/**
	 * 关联ID
	 */
	private void findViewById() {
		//上面标题栏按钮
		top_back_btn = (ImageView) findViewById( R.id.top_left_btn );
		top_right_btn = (ImageView) findViewById( R.id.top_right_btn );
		title_text = (TextView) findViewById( R.id.top_title_tv );
		
		//控件
		xinlang_login = (LinearLayout) findViewById(R.id.kuaisu_login_xinlang);
		qq_login = (ImageView) findViewById(R.id.kuaisu_login_qq);
		tengxun_login = (LinearLayout) findViewById(R.id.kuaisu_login_tengxun);
		renren_login = (ImageView) findViewById(R.id.kuaisu_login_renren);
		douban_login = (ImageView) findViewById(R.id.kuaisu_login_doubai);
		
		//标题栏上面的返回键
		top_back_linear_btn=(LinearLayout) findViewById(R.id.top_back_linear_btn);
	}
	
	/**
	 * 设置
	 */
	private void setview() {
		//上面标题栏按钮
		title_text.setText( "快速登陆" );
		top_right_btn.setVisibility( View.GONE );
		top_back_linear_btn.setOnClickListener( this );
		
		//控件
		xinlang_login.setOnClickListener(this);
		qq_login.setOnClickListener(this);
		tengxun_login.setOnClickListener(this);
		renren_login.setOnClickListener(this);
		douban_login.setOnClickListener(this);
	}
	
	/**
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_linear_btn://返回按钮
			// Reuses the launching intent as the result; "0" tells the caller that no login
			// happened.
			Intent intent=getIntent();
			intent.putExtra("Login", "0");	
			KuaisuLoginActivity.this.setResult(REQUEST_LOGIN, intent);
			KuaisuLoginActivity.this.finish();
			
			break;
			
		case R.id.kuaisu_login_xinlang:// 新浪微博开放平台
			share_media= SHARE_MEDIA.SINA;
			// AccountType codes are 1 Sina, 2 Tencent Weibo, 3 QQ, 4 Renren and 5 Douban; the code
			// is sent as the server account type and stored in UserInfo.
			AccountType = "1";
			login();
			
			break;
		case R.id.kuaisu_login_tengxun:// 腾讯微博开放平台
			share_media= SHARE_MEDIA.TENCENT;
			AccountType = "2";
			login();
			
			break;
		case R.id.kuaisu_login_qq:// QQ互联
			share_media= SHARE_MEDIA.QZONE;
			AccountType = "3";
			login();
			
			break;
		case R.id.kuaisu_login_renren:// 人人开放平台
			share_media= SHARE_MEDIA.RENREN;
			AccountType = "4";
			login();
			
			break;
		case R.id.kuaisu_login_doubai:// 豆瓣开放平台
			share_media= SHARE_MEDIA.DOUBAN;
			AccountType = "5";
			login();
			
			break;

		default:
			break;
		}
	}

	
	/**
	 * 登陆
	 */
	private void login(){
		// 获取相关授权信息
		mController.doOauthVerify(KuaisuLoginActivity.this, share_media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				
			}
			
			// Errors and cancellation do nothing, so the screen simply stays open for another try.
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				
			}
			// 授权成功
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Runs only after OAuth succeeds; it reads share_media from the field, which still
				// holds the platform of the latest click.
				mController.getPlatformInfo(KuaisuLoginActivity.this, KuaisuLoginActivity.this.share_media, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                    }
                    
					// 用户数据
                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        // Only status 200 with a map moves on; any other result is just logged,
                        // and nothing is stored.
                        if(status == 200 && info != null){
                        	platformInfo = info;
                            StringBuilder sb = new StringBuilder();
                            Set<String> keys = info.keySet();
                            for(String key : keys){
                               // 访问令牌不写入日志
                               if ("AccessToken".equals(key)) continue;
                               sb.append(key+"="+info.get(key).toString()+"\r\n");
                            }
                            Log.d("TestData",sb.toString());
                            Log.i("QQ返回数据", sb.toString());
                            
                            Log.i("所有", logPrefix + sb.toString());
                           
                            // 存储自己想要的数据
                            SharedPreferences userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            				// SHARE, AccountType and Logined = "1" are written in that order, each
            				// with its own commit, which writes to disk before returning.
            				SharedPreferences.Editor editor = userInfo.edit();
            				// Logined must be "1" before getJson runs, because the display-status
            				// and push-setting requests check it; a failed login takes it back.
            				editor.putString("SHARE", KuaisuLoginActivity.this.share_media.toString());
            				editor.commit();
            				editor.putString("AccountType", AccountType);
            				editor.commit();
            				editor.putString("Logined", "1");// 登陆成功
            				editor.commit();
            				
            				// The server login runs on a worker thread, so this callback returns
            				// at once.
            				getJson();
                        }else{
                           Log.d("TestData","发生错误："+status);
                        }
                    }
				});
				
				
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				
			};
			
		});
		
	}
	
	
	/**
	 * 获取json
	 */
	private void getJson() {
		if (!TextUtils.isEmpty(interfaceUrl)) {
			Thread t = new Thread() {
				@Override
				public void run() {
					// Each profile value is turned into text with + "", so a key missing from
					// platformInfo is sent as the text null.
					getJson = new PostToGetJsonUtil();
					// 接口
					try {
						// AuthorizeLogin
						json = getJson.getAuthorizeLogin(interfaceUrl, AccountType,
								platformInfo.get("uid") + "",
								platformInfo.get("AccessToken") + "",
								"0",
								platformInfo.get("gender") + "",
								platformInfo.get("profile_image_url") + "",
								platformInfo.get("screen_name") + "",
								"0",
								"0");
						
						// The reply is handed to UserInfoJson before its Code is checked, so it is
						// parsed even when the login then fails.
						userInfoJson = new UserInfoJson();
						userInfoJson.setUserInfoSharedpreferences(json,
								getApplicationContext(), share_media);
						// A reply other than Code "1" is a failed login: the user stays logged out.
						if (!new JSONObject(json).optString("Code").equals("1")) {
							// Resets the flag that login() set, before the throw sends control to
							// the catch.
							shared_userInfo.edit().putString("Logined", "0").commit();
							// Throwing the reply skips both follow-up requests and the result, and
							// lands in the catch that shows the failure toast.
							throw new Exception(json);
						}
						
						// 已登录时获取并缓存显示状态
						sharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
						// Both follow-up requests run only while UserInfo holds Logined = "1".
						if (sharedPreferences.getString("Logined", "").equals("1")) {
							// shared_userInfo and the reloaded sharedPreferences point at the same
							// UserInfo file here.
							userID = shared_userInfo.getString("UserInfoMainId" , "" );
							
							// 接口
							sharedPreferences = getSharedPreferences("Interface", Activity.MODE_PRIVATE);
							// GetDisplayStatus
							json = getJson.getGetDisplayStatus(sharedPreferences.getString("GetDisplayStatus", ""), userID);
							// The display-status reply is passed on with the application context;
							// an empty URL is used if GetDisplayStatus was never saved.
							GetDisplayStatusJson gdsJson = new GetDisplayStatusJson();
							gdsJson.setDisplayStatus(json, getApplicationContext());
						
						}
					
					// 获取推送设置
					sharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
					// The flag is checked again after UserInfo is reloaded; after a Code "1" reply
					// it still holds "1", so push settings are fetched too.
					if (sharedPreferences.getString("Logined", "").equals("1")) {
						userID = sharedPreferences.getString("UserInfoMainId",
								"");
						// 接口
						sharedPreferences = getSharedPreferences("Interface",
								Activity.MODE_PRIVATE);
						// GetPushSetUpStatus
						json = getJson.getGetPushSetUpStatus(sharedPreferences.getString("GetPushSetUpStatus", ""), userID, "2");
						// The push-setting reply is handed on the same way as the display status,
						// again with the application context.
						GetPushSetUpStatusJson gpssJson = new GetPushSetUpStatusJson();
						gpssJson.setPushSetUpStatus(json, getApplicationContext());
					}
							// Reached only when the login above succeeded. On a failure the activity
							// stays open with no result, and the user is told.
							Intent intent=getIntent();
							intent.putExtra("Login", "1");	
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// setResult and finish run on this worker thread, as the last step of
							// a successful run.
							KuaisuLoginActivity.this.setResult(REQUEST_LOGIN, intent);
							KuaisuLoginActivity.this.finish();
							
						} catch (Exception e) {
							e.printStackTrace();
							// A toast must be shown on the main thread, so the failure message is
							// posted there.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(KuaisuLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				};
				// The thread is not joined, so the activity keeps handling clicks while the
				// requests run.
				t.start();
		   }
		}
	
	/**
	 * 回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  // A null handler means the result did not come from an SSO login. The SDK hands an SSO
		  // result on to the listener of login(), which fetches the platform info and then logs in.
		  UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler( requestCode) ;
		  
		  if(ssoHandler != null){
		     // Lets the SDK finish the SSO authorization that login() started, which then calls
		     // the listener given to doOauthVerify.
		     ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		  }
		  
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page name and session time are reported to Umeng analytics; onPause ends both, so the
		// calls stay paired.
		MobclickAgent.onPageStart("登陆");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登陆");
		MobclickAgent.onPause(this);
	}
	
}
