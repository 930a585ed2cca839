/*
 * Stand-in for the AMap map SDK (not served): which of the map's own controls are shown. The
 * stand-in map draws no controls.
 */
package com.amap.api.maps;

public class UiSettings {

	UiSettings() {
	}

	/**
	 * Both setters ignore their argument, whereas the SDK shows or hides the control.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
