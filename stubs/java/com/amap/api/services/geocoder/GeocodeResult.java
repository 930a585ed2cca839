/*
 * Stand-in for the AMap search SDK (not served): the answer of a forward geocode. The app only
 * names it in its listener and never starts a forward geocode, so it carries nothing.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
