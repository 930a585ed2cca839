/*
 * Stand-in for the AMap search SDK (not served): one page of a POI search's answer.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;
	private final int pageCount;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
		this.query = query;
		this.pois = pois;
		this.pageCount = pageCount;
	}

	/** The query object the search was started with (the same instance). */
	public PoiSearch.Query getQuery() {
		return query;
	}

	/** The places of the asked page. */
	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	/** How many pages of the query's page size the whole answer has. */
	public int getPageCount() {
		return pageCount;
	}
}
