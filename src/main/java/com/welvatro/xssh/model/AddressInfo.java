/*
 * Holds a place as a name, a detail line and a latitude/longitude pair of doubles. Three
 * constructors fill it: one from doubles, one from coordinate strings such as those
 * AddressInfoDBHelper reads back, and one from an AMap PoiItem search result. AddressInfoDBHelper
 * writes the doubles back as strings and uses the two text fields as its key.
 */
package com.welvatro.xssh.model;

import com.amap.api.services.core.PoiItem;

import java.io.Serializable;

import xtom.frame.XtomObject;

/**
 * A place picked on the map, found by search or taken from the current location, also kept in
 * the local address history. The server never sends it.
 */
public class AddressInfo extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String addressName; // 地点名称
	private String detailAddress; // 详细地址
	/**
	 * Stays 0 when the String constructor gets an empty value.
	 */
	private double lat; // 纬度
	private double lng; // 经度

	public AddressInfo(String addressName, String detailAddress, double lat, double lng) {
		this.addressName = addressName;
		this.detailAddress = detailAddress;
		this.lat = lat;
		this.lng = lng;
	}

	/**
	 * Takes the coordinates as the text a saved address holds; an empty one stays 0.
	 */
	public AddressInfo(String addressName, String detailAddress, String lat, String lng) {
		this.addressName = addressName;
		this.detailAddress = detailAddress;
		// Text that passes isNull but isn't a number makes parseDouble throw NumberFormatException
		// out of the constructor. For example, "39.9" gives 39.9.
		if (!isNull(lat)) {
			this.lat = Double.parseDouble(lat);
		}
		if (!isNull(lng)) {
			this.lng = Double.parseDouble(lng);
		}
	}

	/**
	 * A search result: its title is the name, its snippet the detail address.
	 */
	public AddressInfo(PoiItem poiItem) {
		this.addressName = poiItem.getTitle();
		this.detailAddress = poiItem.getSnippet();
		// Coordinates are copied from the PoiItem as they are; no conversion between coordinate
		// systems is done here.
		this.lat = poiItem.getLatLonPoint().getLatitude();
		this.lng = poiItem.getLatLonPoint().getLongitude();
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	@Override
	public String toString() {
		return "AddressInfo [addressName=" + addressName + ", detailAddress=" + detailAddress
				+ ", lat=" + lat + ", lng=" + lng + "]";
	}
}
