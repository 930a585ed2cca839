/*
 * Stand-in for the AMap location SDK (not served): the listener of location fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Gets AMap fixes; it is also an android LocationListener, whose methods its implementers override.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
