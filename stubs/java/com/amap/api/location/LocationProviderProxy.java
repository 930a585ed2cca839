/*
 * Stand-in for the AMap location SDK (not served): the names of the location providers.
 */
package com.amap.api.location;

public class LocationProviderProxy {
	/** The network ("lbs") provider. */
	public static final String AMapNetwork = "lbs";
}
