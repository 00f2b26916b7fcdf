// Stand-in for the AMap location SDK, which no registry serves: hands the requests on to the framework's
// android.location.LocationManager (GPS and network providers) and gives each fix to the app's listener
// as an AMapLocation, on the main thread.
package com.amap.api.location;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationManagerProxy {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private final LocationManager manager;

	/** The app's listeners registered through this proxy, each with the wrapper the framework calls. */
	private final Map<AMapLocationListener, LocationListener> wrappers = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** One proxy per caller, so destory() drops only that caller's listeners. */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * The provider name ("lbs") is not a framework provider: every enabled GPS or network provider is
	 * used. The last known fix, if any, reaches the listener before this returns.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (manager == null || listener == null) {
			return;
		}
		removeUpdates(listener);
		LocationListener wrapper = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}
		};
		wrappers.put(listener, wrapper);
		Location last = null;
		for (String p : PROVIDERS) {
			try {
				if (manager.isProviderEnabled(p)) {
					// Only providers enabled at request time are registered, so a provider
					// switched on later never reaches this listener.
					manager.requestLocationUpdates(p, minTime, minDistance, wrapper,
							Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				// no location permission granted
			} catch (IllegalArgumentException e) {
				// no such provider on this device
			}
			try {
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		if (last != null) {
			listener.onLocationChanged(new AMapLocation(last));
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener wrapper = wrappers.remove(listener);
		if (wrapper != null) {
			manager.removeUpdates(wrapper);
		}
	}

	/** Drops every listener this proxy registered (the SDK's spelling). */
	public void destory() {
		for (LocationListener wrapper : wrappers.values()) {
			manager.removeUpdates(wrapper);
		}
		wrappers.clear();
	}
}
