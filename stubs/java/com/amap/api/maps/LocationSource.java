/*
 * Stand-in for the AMap map SDK (not served): the source the map asks for the user's position.
 */
package com.amap.api.maps;

import android.location.Location;

/**
 * The map calls activate when its my-location layer is switched on, and deactivate when it is
 * switched off or the map is destroyed. The source hands fixes to the listener it was given.
 */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		/** Moves the map's my-location dot to location. */
		void onLocationChanged(Location location);
	}
}
