/*
 * Stand-in for the AMap search SDK (not served): a place found by a POI search.
 */
package com.amap.api.services.core;

/**
 * A place: id, point, name (title), address (snippet), and the city and district it lies in.
 */
public class PoiItem {
	private final String poiId;
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	private String cityName;
	private String adName;

	public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		this.poiId = poiId;
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
	}

	public String getPoiId() {
		return poiId;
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

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/** The district. */
	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	@Override
	public String toString() {
		return title;
	}
}
