/*
 * Refreshes app configuration in the background when the service is first created. onCreate passes
 * the screen size to a worker thread, which requests the main config and hands the response to
 * InterfaceJson. If the UserInfo preferences mark the user as logged in, the thread then fetches
 * display status and push-setup status. Each of these two requests takes its URL from the
 * Interface preferences, and each response goes to its own parser. The static helpers start and
 * stop the service through App.context.
 */
package com.fentavo.jiemi.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fentavo.jiemi.json.GetDisplayStatusJson;
import com.fentavo.jiemi.json.GetPushSetUpStatusJson;
import com.fentavo.jiemi.json.InterfaceJson;
import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.ExampleUtil;
import com.fentavo.jiemi.util.PostToGetJsonUtil;

public class InitInformationService extends Service{
	
	private PostToGetJsonUtil getJson;
	private SharedPreferences sharedPreferences, FirstOpenshared;
	private String interfaceUrl,json,userID;
	

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width and height are sent as decimal strings, so a 1080 x 1920 screen becomes "1080" and
		// "1920". The network work runs on the thread started in getInterface, not on the main
		// thread.
		getInterface(dm.widthPixels + "", dm.heightPixels + "");
	}

	public static void startQuantityService() {
		App.context.startService(new Intent(App.context,
				InitInformationService.class));
	}

	public static void stopIMService() {
		App.context.stopService(new Intent(App.context,
				InitInformationService.class));
	}


	private void getInterface(final String width, final String Height) {
		// Any exception in this block is printed and ends the thread, so a failed main-config
		// request also skips both logged-in fetches.
		Thread t = new Thread() {
			@Override
			public void run() {
				getJson = new PostToGetJsonUtil();
				try {
					String json = getJson.getMainConfig(
							"http://www.api.example/Interface/JieMi_2_1/MainConfig.aspx",
							"1118", ExampleUtil.GetVersion(App.context), "2",
							width, Height, "北京", "MainConfig");
					Log.i("json", json);
					InterfaceJson inter = new InterfaceJson();
					inter.setsharedpreferences(json, App.context);
					sharedPreferences = getSharedPreferences("Interface", MODE_PRIVATE);
					sharedPreferences =  getSharedPreferences("UserInfo", MODE_PRIVATE);
					// Only the exact value "1" counts as logged in; a missing key reads as "" and
					// skips this block.
					if(sharedPreferences.getString("Logined", "").equals("1")){
						userID = sharedPreferences.getString("UserInfoMainId", "");
						sharedPreferences = getSharedPreferences("Interface", MODE_PRIVATE);
						interfaceUrl = sharedPreferences.getString("GetDisplayStatus", "");
						json = getJson.getGetDisplayStatus(interfaceUrl, userID);
						GetDisplayStatusJson gdsJson = new GetDisplayStatusJson();
						gdsJson.setDisplayStatus(json,App.context);
					}
					// Login is checked again here, and the URL comes from a different Interface
					// key, so this fetch runs independently of the display-status one.
					sharedPreferences =  getSharedPreferences("UserInfo", MODE_PRIVATE);
					if(sharedPreferences.getString("Logined", "").equals("1")){
						userID = sharedPreferences.getString("UserInfoMainId", "");
						sharedPreferences = getSharedPreferences("Interface", MODE_PRIVATE);
						interfaceUrl = sharedPreferences.getString("GetPushSetUpStatus", "");
						json = getJson.getGetPushSetUpStatus(interfaceUrl, userID, "2");
						GetPushSetUpStatusJson gpssJson = new GetPushSetUpStatusJson();
						gpssJson.setPushSetUpStatus(json, App.context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();

	}
}
