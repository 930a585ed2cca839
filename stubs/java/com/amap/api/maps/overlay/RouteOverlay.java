/*
 * Stand-in for the AMap map SDK (not served): the common part of the route overlays. No line is
 * drawn: the overlay puts a start and an end marker on the map.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * addToMap adds the markers "起点" and "终点", removeFromMap takes them off again (as does
 * AMap.clear).
 */
public abstract class RouteOverlay {
	protected final Context context;
	protected final AMap aMap;
	protected final LatLonPoint startPoint;
	protected final LatLonPoint endPoint;
	private final List<Marker> markers = new ArrayList<Marker>();

	protected RouteOverlay(Context context, AMap aMap, LatLonPoint startPoint,
			LatLonPoint endPoint) {
		this.context = context;
		this.aMap = aMap;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	public void addToMap() {
		markers.add(aMap.addMarker(new MarkerOptions().title("起点")
				.position(toLatLng(startPoint))));
		markers.add(aMap.addMarker(new MarkerOptions().title("终点")
				.position(toLatLng(endPoint))));
	}

	public void removeFromMap() {
		for (Marker marker : markers)
			marker.remove();
		markers.clear();
	}

	/** The stand-in map has no camera to fit to the route. */
	public void zoomToSpan() {
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
	}
}
