/*
 * Stand-in for the AMap map SDK (not served): where the map camera is.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
