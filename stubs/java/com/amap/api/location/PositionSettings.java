/*
 * Part of the stand-in for the AMap location SDK (com.amap.api.location, not served). Not an SDK
 * class: it holds the one position the stand-in reports, taken from Java system properties, so
 * the location fix and the reverse geocoding of com.amap.api.services agree.
 */
package com.amap.api.location;

/**
 * The position the stand-in reports: system properties "amap.lat", "amap.lng", "amap.city",
 * "amap.district", "amap.street" and "amap.address", read at each use. Without them the centre of
 * Jinan (泉城广场) is reported.
 */
public final class PositionSettings {
	public static final double DEFAULT_LAT = 36.6613;
	public static final double DEFAULT_LNG = 117.0212;
	public static final String DEFAULT_CITY = "济南";
	public static final String DEFAULT_DISTRICT = "历下区";
	public static final String DEFAULT_STREET = "泺源大街";
	public static final String DEFAULT_ADDRESS = "山东省济南市历下区泺源大街泉城广场";

	private PositionSettings() {
	}

	public static double getLatitude() {
		return Double.parseDouble(System.getProperty("amap.lat", String.valueOf(DEFAULT_LAT)));
	}

	public static double getLongitude() {
		return Double.parseDouble(System.getProperty("amap.lng", String.valueOf(DEFAULT_LNG)));
	}

	public static String getCity() {
		return System.getProperty("amap.city", DEFAULT_CITY);
	}

	public static String getDistrict() {
		return System.getProperty("amap.district", DEFAULT_DISTRICT);
	}

	public static String getStreet() {
		return System.getProperty("amap.street", DEFAULT_STREET);
	}

	public static String getAddress() {
		return System.getProperty("amap.address", DEFAULT_ADDRESS);
	}
}
