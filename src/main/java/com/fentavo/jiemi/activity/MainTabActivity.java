/*
 * Hosts three tabs (home, shop search and the "me" page) in a TabHost, with a RadioGroup as the
 * visible tab bar. onCreate builds one launch intent per tab, copies the "date", "begin" and "end"
 * extras from its own launching intent onto the home intent, registers the tabs in a fixed order
 * and only then starts listening for radio changes. Each radio change switches the tab by tag and
 * recolours the three buttons. A double press of Back within 1.5 seconds stops three background
 * services and calls App.AppExit. Each resume also builds and logs a small JSON device
 * description.
 */
package com.fentavo.jiemi.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.service.QueryHomeService;
import com.fentavo.jiemi.service.QueryLookforService;
import com.fentavo.jiemi.service.RegisterService;
import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.umeng.update.UmengUpdateAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	private static final String TAB_TAG_HOME = "tab_tag_home";
	private static final String TAB_TAG_SEARCH = "tab_tag_search";
	private static final String TAB_TAG_ME = "tab_tag_me";
	private RadioGroup mainTab;
	private TabHost mTabHost;
	private Intent mHomeIntent, mSearchIntent, mMeIntent;

	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	/**
	 * Public static map holding bitmaps through soft references, so the garbage collector may
	 * clear an entry under memory pressure. It is shared by every instance of this activity and by
	 * any other class that uses it.
	 */
	public static Map<String, SoftReference<Bitmap>> bitmapMap = new HashMap<String, SoftReference<Bitmap>>();
	private Timer tExit;
	private TimerTask task;
	private static int max = 0;
	private static int nowSize = 0;
	private RadioButton btn0;
	private RadioButton btn1;
	private RadioButton btn2;
	private String json;
	private PostToGetJsonUtil getJson;
	private String timeSetting;
	private String sexId;
	private String ageText;
	private String sortId;
	private String locResult;
	/**
	 * Public static flag that is true between onResume and onPause, so other code can check
	 * whether this activity is in the foreground.
	 */
	public static boolean isForeground=false;
	private NotificationManager nm;
	private Notification notification;
	private long exitTime = 0;	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);
		 UmengUpdateAgent.update(this);

		Intent it = getIntent();
		btn0 = (RadioButton) findViewById(R.id.radio_button0);
		btn1 = (RadioButton) findViewById(R.id.radio_button1);
		btn2 = (RadioButton) findViewById(R.id.radio_button2);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mainTab = (RadioGroup) this.findViewById(R.id.main_tab);
		// The extras are put on mHomeIntent before setupIntent hands it to the home tab, so the
		// home activity sees them when the tab is created. A missing "begin" or "end" arrives as
		// 0, and a missing "date" as null.
		prepareIntent();
			mHomeIntent.putExtra("date",it.getStringExtra("date"));
			mHomeIntent.putExtra("begin", it.getIntExtra("begin", 0));
			mHomeIntent.putExtra("end", it.getIntExtra("end", 0));
			setupIntent();
			// The listener is attached last, so selecting the default tab does not go through
			// onCheckedChanged.
			this.setDefaultTab(0);
			mainTab.setOnCheckedChangeListener(this);
	}

	private void prepareIntent() {
		mHomeIntent = new Intent(this, HomePageActivity.class);// HomePageActivity
		mSearchIntent = new Intent(this, LookForShopActivity.class);
		mMeIntent = new Intent(this, MeActivity.class);// me
		// With CLEAR_TOP, any activities above MeActivity in the tab's task are cleared when this
		// intent is delivered again.
		mMeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	private void setupIntent() {
		this.mTabHost = getTabHost();

		// The order home, search, me sets tab indexes 0, 1 and 2, and setDefaultTab(0) depends on
		// that order. Each tab is found later by its tag, and all three share the app name as
		// label and the launcher icon.
		this.mTabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.app_name,
				R.drawable.ic_launcher, this.mHomeIntent));
		this.mTabHost.addTab(buildTabSpec(TAB_TAG_SEARCH, R.string.app_name,
				R.drawable.ic_launcher, this.mSearchIntent));
		this.mTabHost.addTab(buildTabSpec(TAB_TAG_ME, R.string.app_name,
				R.drawable.ic_launcher, this.mMeIntent));
		this.mTabHost.clearFocus();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button is coloured white and the other two txt_red, so only one button is
		// ever white. An unknown id matches no case and changes nothing.
		switch (checkedId) {
		case R.id.radio_button0:
			mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
			btn0.setTextColor(getResources().getColorStateList(R.color.white));
			btn1.setTextColor(getResources().getColorStateList(
					R.color.txt_red));
			btn2.setTextColor(getResources().getColorStateList(
					R.color.txt_red));
			break;
		case R.id.radio_button1:
			mTabHost.setCurrentTabByTag(TAB_TAG_SEARCH);
			btn0.setTextColor(getResources().getColorStateList(
					R.color.txt_red));
			btn1.setTextColor(getResources().getColorStateList(
					R.color.white));
			btn2.setTextColor(getResources().getColorStateList(
					R.color.txt_red));
			break;
		case R.id.radio_button2:
			mTabHost.setCurrentTabByTag(TAB_TAG_ME);
			btn0.setTextColor(getResources().getColorStateList(
					R.color.txt_red));
			btn1.setTextColor(getResources().getColorStateList(
					R.color.txt_red));
			btn2.setTextColor(getResources().getColorStateList(
					R.color.white));
			break;
		}
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// Builds a spec whose indicator is the label string plus icon drawable and whose content
		// is an activity started from the given intent.
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
				getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		// The device info is rebuilt on every resume and only logged. It is null if any lookup
		// throws, and then logged as "null".
		String device = getDeviceInfo(getApplicationContext());
		Log.i("getDeviceInfo",String.valueOf(device));
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// firstTime starts at 0, so the first press always shows the toast. A press at t=10000
			// ms sets firstTime; a second press at t=11000 ms gives a gap of 1000, which is not
			// above 1500, so the exit branch runs.
			long secondTime = System.currentTimeMillis();

			// 两次返回键间隔不超过1.5秒才退出
			if (secondTime - firstTime > 1500) {
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				// After the services are stopped and App.AppExit is called, control falls through
				// to super.dispatchKeyEvent. Only the toast branch consumes the event itself.
				QueryHomeService.stopIMService();
				QueryLookforService.stopIMService();
				RegisterService.stopIMService();
				App.AppExit();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Time in milliseconds of the last Back press that showed the toast. Only a press that shows
	 * the toast updates it.
	 */
	private long firstTime=0;
	
	/**
	 * Returns a JSON string with "mac" and "device_id" keys. device_id comes from the telephony
	 * device id, then the Wi-Fi MAC address, then Settings.Secure.ANDROID_ID, each tried only when
	 * the one before is null or empty.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();

			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			// TextUtils.isEmpty treats null and "" alike, so a null from either lookup also moves
			// on to the next source.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
