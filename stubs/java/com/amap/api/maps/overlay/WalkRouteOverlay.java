/*
 * Stand-in for the AMap map SDK (not served): shows a walking route on the map, as its start
 * and end markers (no line is drawn).
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay extends RouteOverlay {
	private final WalkPath path;

	public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start,
			LatLonPoint end) {
		super(context, aMap, start, end);
		this.path = path;
	}

	public WalkPath getPath() {
		return path;
	}
}
