/*
 * Stand-in for the AMap map SDK (not served): the settings of a marker to add, in builder form.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
	private BitmapDescriptor icon;
	private LatLng position;
	private String title;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** The point of the icon placed on the position, as fractions of its width and height. */
	public MarkerOptions anchor(float u, float v) {
		// u and v are dropped and nothing reads them back, whereas the SDK keeps the anchor to
		// place the icon.
		return this;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
