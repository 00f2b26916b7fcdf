/*
 * Device helpers: a connectivity check, the last known location wrapped in a map, and a
 * measurement that sizes a ListView to fit all its rows. getLocationObject tries GPS before the
 * network provider and turns a missing permission or provider into a null entry.
 */
package com.fentavo.jiemi.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class Utility {

	/**
	 * True when a network connection (wifi or mobile) is up; false means offline.
	 */
	public boolean updateConnectedFlags(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network that is still connecting counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Returns a map whose "GPS" entry is the last known fix (GPS first, then network), or null when
	 * there is none. The map itself is never null. Nothing is registered with the listener: the
	 * callers request their updates themselves through the location SDK.
	 */
	public static Map<String, Object> getLocationObject(Context context,
			LocationListener listener) {
		Map<String, Object> map = new HashMap<String, Object>();
		Location location = null;
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			// The network fix is used only when GPS has none, even if the network fix is newer.
			location = lastKnown(lm, LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lastKnown(lm, LocationManager.NETWORK_PROVIDER);
			}
		}
		// The key is always "GPS", even when the fix came from the network provider.
		map.put("GPS", location);
		return map;
	}

	private static Location lastKnown(LocationManager lm, String provider) {
		try {
			return lm.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			// no permission or no such provider
			return null;
		}
	}

	/**
	 * Sets the ListView's height to the sum of its rows and dividers, so that it shows every row
	 * inside a ScrollView.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built fresh without a recycled view, so the cost grows with the number of
		// rows.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row takes its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 100 px with 2 px dividers give 300 + 2*2 =
		// 304, and an empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight()
				* Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
