// Stand-in for the AMap location SDK, which no registry serves: a fix from the framework's
// LocationManager, handed to the app as an AMapLocation.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
