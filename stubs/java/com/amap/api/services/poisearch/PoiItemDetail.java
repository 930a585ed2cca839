/*
 * Stand-in for the AMap search SDK (not served): the details of one place. The app only names it
 * in its listener; the stand-in never looks details up.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

	public PoiItemDetail(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		super(poiId, latLonPoint, title, snippet);
	}
}
