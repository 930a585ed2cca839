/*
 * Stand-in for the AMap map SDK (not served): shows a driving route on the map, as its start
 * and end markers (no line is drawn).
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {
	private final DrivePath path;

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start,
			LatLonPoint end) {
		super(context, aMap, start, end);
		this.path = path;
	}

	public DrivePath getPath() {
		return path;
	}
}
