/*
 * Stand-in for the AMap map SDK (not served): shows a bus route on the map, as its start
 * and end markers (no line is drawn).
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay extends RouteOverlay {
	private final BusPath path;

	public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start,
			LatLonPoint end) {
		super(context, aMap, start, end);
		this.path = path;
	}

	public BusPath getPath() {
		return path;
	}
}
