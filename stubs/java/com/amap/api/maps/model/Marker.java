/*
 * Stand-in for the AMap map SDK (not served): a marker on the map, with an object the app attaches
 * and an info window.
 */
package com.amap.api.maps.model;

import android.view.View;

/**
 * Made by AMap.addMarker. The info window is the view the map's InfoWindowAdapter gives
 * (getInfoWindow, or getInfoContents when that is null), shown inside the MapView.
 */
public class Marker {
	/** Callbacks of the map that holds the marker. */
	public interface Host {
		/** The info window view for marker, or null when the map has no adapter. */
		View showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker, View window);

		void removeMarker(Marker marker);
	}

	private final Host host;
	private final MarkerOptions options;
	private Object object;
	private View infoWindow;

	public Marker(Host host, MarkerOptions options) {
		this.host = host;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void showInfoWindow() {
		// Only this marker's own window is checked, so several markers can show windows at once,
		// whereas the SDK map shows one at a time.
		if (infoWindow == null)
			infoWindow = host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			host.hideInfoWindow(this, infoWindow);
			infoWindow = null;
		}
	}

	public boolean isInfoWindowShown() {
		return infoWindow != null;
	}

	/** The shown info window, or null. */
	public View getInfoWindowView() {
		return infoWindow;
	}

	/** Takes the marker, and its info window, off the map. */
	public void remove() {
		hideInfoWindow();
		host.removeMarker(this);
	}
}
