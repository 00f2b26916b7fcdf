/*
 * Splash screen that, when the device is online, loads the app configuration and the logged-in
 * user's statuses before moving on. onCreate checks connectivity with Utility; offline, it opens
 * MainTabActivity at once, and online, it calls getInterface. That method runs on a worker thread:
 * it posts the screen size to the MainConfig endpoint, stores the reply through InterfaceJson,
 * and, for a logged-in user, fetches display and push status from URLs held in the "Interface"
 * preferences. It then opens either MainTabActivity or GuideViewActivity and finishes.
 */
package com.fentavo.jiemi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.json.GetDisplayStatusJson;
import com.fentavo.jiemi.json.GetPushSetUpStatusJson;
import com.fentavo.jiemi.json.InterfaceJson;
import com.fentavo.jiemi.util.ExampleUtil;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {
	private PostToGetJsonUtil getJson;
	private String json, interfaceUrl, userID;
	private SharedPreferences sharedPreferences,FirstOpenshared;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		Log.i("WelcomeActivity", "fenxiang");
		int number = Runtime.getRuntime().availableProcessors();
		Log.i("cpu个数", number+"");
		FirstOpenshared = getSharedPreferences("FirstOpen", MODE_PRIVATE); 
		Utility util = new Utility();
		if (util.updateConnectedFlags(this)) {
			getInterface();
		} else {
			Intent intent = new Intent(getApplicationContext(), MainTabActivity.class);
			startActivity(intent);
			this.finish();
		}

	}
	private void getInterface() {
        Thread t = new Thread() {
			@Override
			public void run() {
				// The display size in pixels is sent as two strings; for example, a 1080 by 1920
				// screen sends "1080" and "1920".
				DisplayMetrics dm = new DisplayMetrics();
				WelcomeActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				String width = dm.widthPixels+"";
				String Height = dm.heightPixels+"";
				
				getJson = new PostToGetJsonUtil();
				Intent intent = new Intent(getApplicationContext(), MainTabActivity.class);
				Intent i = new Intent(getApplicationContext(), GuideViewActivity.class);
				try {
					String json = getJson.getMainConfig("http://api.example/Interface/JieMi_2_4/MainConfig.aspx", "1118", ExampleUtil.GetVersion(getApplicationContext()), "2", width, Height, "北京", "MainConfig");
					Log.i("json", json);
					InterfaceJson inter=new InterfaceJson();
					// The status requests below read their URLs from "Interface", so the
					// configuration has to be stored before they run.
					inter.setsharedpreferences(json, WelcomeActivity.this);
					sharedPreferences = getSharedPreferences("Interface", MODE_PRIVATE);
					sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
					if (sharedPreferences.getString("Logined", "").equals("1")) {
						userID = sharedPreferences.getString("UserInfoMainId", "");
						sharedPreferences = getSharedPreferences("Interface", MODE_PRIVATE);
						interfaceUrl = sharedPreferences.getString("GetDisplayStatus", "");
						json = getJson.getGetDisplayStatus(interfaceUrl, userID);
						GetDisplayStatusJson gdsJson = new GetDisplayStatusJson();
						gdsJson.setDisplayStatus(json, getApplicationContext());
					}
					// "UserInfo" is opened again because the first block can leave
					// sharedPreferences pointing at "Interface".
					sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
					if (sharedPreferences.getString("Logined", "").equals("1")) {
						userID = sharedPreferences.getString("UserInfoMainId", "");
						sharedPreferences = getSharedPreferences("Interface", MODE_PRIVATE);
						interfaceUrl = sharedPreferences.getString("GetPushSetUpStatus", "");
						json = getJson.getGetPushSetUpStatus(interfaceUrl, userID, "2");
						GetPushSetUpStatusJson gpssJson = new GetPushSetUpStatusJson();
						gpssJson.setPushSetUpStatus(json, getApplicationContext());
					}
					// Only a stored "YN" of "1" leads to MainTabActivity; a missing key or any
					// other value opens GuideViewActivity.
					if(FirstOpenshared.getString("YN", "").equals("1")){
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}else{
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
					WelcomeActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();

	}
	private void initJpush() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		JPushInterface.getUdid(getApplicationContext());
		JPushInterface.setAliasAndTags(this, "testuser", null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("启动页");
		MobclickAgent.onResume(this);
		// The JPush lifecycle calls are paired with those in onPause, like the MobclickAgent page
		// start and end.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("启动页");
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
}
