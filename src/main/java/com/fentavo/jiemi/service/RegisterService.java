/*
 * Registers the device with the server and the push service when the service is created on a
 * connected device. onCreate creates a temporary user id and reads the user id, device info and
 * SIM serial. Identifiers saved in Config by an earlier run replace the fresh id and serial.
 * Register then fills in missing location, serial and user id, saves the identifiers, and sends
 * the equipment-info request on a worker thread after setting the push alias.
 */
package com.fentavo.jiemi.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.Config;
import com.fentavo.jiemi.util.ExampleUtil;
import com.fentavo.jiemi.util.Logger;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;

import java.util.List;

public class RegisterService extends Service {

	private SharedPreferences sharedPreference, shared_userInfo;
	private PostToGetJsonUtil getJson;
	private String Latitude, Longitude, AndroidDevice, TempUserId, UserId,
			simSerialNumber;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		Utility util = new Utility();
		// Without a connection the service only logs and does no registration.
		if (!util.updateConnectedFlags(this)) {
			Log.i("服务推出", "网络无连接");
		} else {
			// Current milliseconds followed by a random int from 0 to 99999, for example
			// 1234567890123 and 4567 giving "12345678901234567".
			TempUserId = String.valueOf(System.currentTimeMillis())
					+ ((int) (Math.random() * 100000));

			sharedPreference = App.context.getSharedPreferences("Interface", MODE_PRIVATE);
			shared_userInfo = App.context.getSharedPreferences("UserInfo", MODE_PRIVATE);
			UserId = shared_userInfo.getString("UserInfoMainId", "");
			AndroidDevice = sharedPreference.getString("AndroidDeviceInfo", "");
			Log.i("AndroidDevice===================", AndroidDevice);
			simSerialNumber = ExampleUtil.getSimSerialNumber();
			// reuse the serial number and temporary user id saved by an earlier registration
			String savedSimSerialNumber = Config.getString("is_imser_number");
			String savedTempUserId = Config.getString("tmpuserid");
			
			// Both saved values must be non-empty to be reused. Otherwise the fresh TempUserId and
			// the device serial are kept, and Register saves them over the old values.
			if (!TextUtils.isEmpty(savedSimSerialNumber)
					&& !TextUtils.isEmpty(savedTempUserId)) {
				TempUserId = savedTempUserId;
				simSerialNumber = savedSimSerialNumber;
			}
			Register();
			super.onCreate();
		}

	}

	public static void startRegisterService() {
		App.context.startService(new Intent(App.context, RegisterService.class));
	}

	public static void stopIMService() {
		App.context
				.stopService(new Intent(App.context, RegisterService.class));
	}

	private void Register() {
		// An empty AndroidDeviceInfo skips everything below: nothing is saved and no request is
		// sent.
		if (!TextUtils.isEmpty(AndroidDevice)) {
			List<String> Lat_log = ExampleUtil.getLat_Long();
			if (Lat_log.size() > 0) {
				Latitude = Lat_log.get(0);
				Longitude = Lat_log.get(1);
			} else {
				Latitude = "0";
				Longitude = "0";
			}
			// A missing serial is generated and a short one padded; either way the value is then
			// saved and sent like a full one.
			if (TextUtils.isEmpty(simSerialNumber)) {

				simSerialNumber = String.valueOf(System.currentTimeMillis())
						+ ((int) (Math.random() * 100000));
				Logger.i("..................生成imsi = " + simSerialNumber);

			} else if (simSerialNumber.length() < 15) {
				// Appends the current milliseconds, for example "12345" plus "1234567890123" gives
				// an 18-character serial.
				simSerialNumber += System.currentTimeMillis();
				Logger.i("..................补齐imsi = " + simSerialNumber);

			}
				// A user who has not logged in is registered with user id "0".
				if (TextUtils.isEmpty(UserId)) {
					UserId = "0";
				}
				// Saved before the request is sent, so the next onCreate reuses the same
				// identifiers even if this request fails.
				Config.putString("is_imser_number", simSerialNumber);
				Config.putString("tmpuserid", TempUserId);
				
				Thread t = new Thread() {
					@Override
					public void run() {
						getJson = new PostToGetJsonUtil();
						// The push alias and several identifier fields of the request all carry
						// the same serial. The request also sends the OS release, a fixed "2.2.0",
						// the coordinates, the network type and the model joined with the SDK
						// string.
						try {
							//极光
							JPushInterface.setAlias(getApplicationContext(), simSerialNumber, null);
							String jsons = getJson.getEquipmentInfo(
									AndroidDevice, simSerialNumber,
									simSerialNumber, simSerialNumber, UserId,
									TempUserId, android.os.Build.VERSION.RELEASE,
									"2.2.0", simSerialNumber, Longitude,
									Latitude, ExampleUtil.getNetType(),
									"0", android.os.Build.MODEL + android.os.Build.VERSION.SDK);
							Log.i("jsons", jsons);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				};

				t.start();

		}

	}
}
