/*
 * Stand-in for the AMap map SDK (not served): a change of the map camera (made by
 * CameraUpdateFactory).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Sets the zoom, the centre, or both; a null part is left unchanged.
 */
public class CameraUpdate {
	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
