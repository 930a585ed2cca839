/*
 * Stand-in for the AMap map SDK (not served): a change of the map camera (made by
 * CameraUpdateFactory). The stand-in map is a plain view with no camera, so it carries nothing.
 */
package com.amap.api.maps;

public class CameraUpdate {
	CameraUpdate() {
	}
}
