/*
 * Stand-in for the AMap search SDK (not served): a place found by a POI search.
 */
package com.amap.api.services.core;

/**
 * A place: its point, name (title) and address (snippet).
 */
public class PoiItem {
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;

	public PoiItem(LatLonPoint latLonPoint, String title, String snippet) {
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	/** The name of the place. */
	public String getTitle() {
		return title;
	}

	/** The address of the place. */
	public String getSnippet() {
		return snippet;
	}

	@Override
	public String toString() {
		return title;
	}
}
