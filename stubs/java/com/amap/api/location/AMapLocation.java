/*
 * Stand-in for the AMap location SDK (not served): a location fix with its address parts.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapException;

/**
 * A fix: an android Location plus city, district, street, address and an error (code 0 when the
 * fix succeeded).
 */
public class AMapLocation extends Location {
	private String city;
	private String district;
	private String street;
	private String address;
	/**
	 * Always code 0, so every fix reads as a success, whereas the SDK sets a nonzero code when
	 * positioning fails.
	 */
	private final AMapException aMapException = new AMapException(0, "success");

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public AMapException getAMapException() {
		return aMapException;
	}
}
