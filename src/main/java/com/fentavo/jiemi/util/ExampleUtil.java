/*
 * Static helpers for the app version, the last known location, the SIM serial, the network type
 * and rounded pictures. All of them except GetVersion and GetRoundedCornerBitmap reach system
 * services through App.context, so they work only after App.onCreate.
 */
package com.fentavo.jiemi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fentavo.jiemi.activity.SetActivity;

import java.util.ArrayList;
import java.util.List;

public class ExampleUtil {

	/**
	 * The app's versionName, or "" if it cannot be read.
	 */
	public static String GetVersion(Context context) {
		try {
			// versionName is null when the manifest sets none, hence the check.
			String version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Latitude at index 0 and longitude at index 1, as text, from the last known fix; an empty
	 * list when there is none. Never null.
	 */
	public static List<String> getLat_Long() {
		List<String> list = new ArrayList<String>();
		// The listener is null because getLocationObject registers nothing; only the "GPS" entry
		// is read.
		Location location = (Location) Utility.getLocationObject(App.context,
				null).get("GPS");
		if (location != null) {
			// The double-to-text conversion keeps Java's full precision, so 31.2304 stays
			// "31.2304" and is not rounded.
			list.add(location.getLatitude() + "");
			list.add(location.getLongitude() + "");
		}
		return list;
	}

	/**
	 * The SIM serial number; null or "" when there is none or it may not be read.
	 */
	public static String getSimSerialNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) App.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null returned by getSimSerialNumber itself is passed on unchanged.
			return tm == null ? "" : tm.getSimSerialNumber();
		} catch (RuntimeException e) {
			// no permission to read it
			return "";
		}
	}

	/**
	 * The type of the active network ("WIFI", "MOBILE", ...), or "" when offline.
	 */
	public static String getNetType() {
		ConnectivityManager cm = (ConnectivityManager) App.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is still connecting counts as offline here.
		if (info == null || !info.isConnected()) {
			return "";
		}
		String type = info.getTypeName();
		return type == null ? "" : type;
	}

	/**
	 * A rounded copy (radius half the width), the same as the activities' own helper.
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		return SetActivity.GetRoundedCornerBitmap(bitmap);
	}
}
