/*
 * Stand-in for the AMap search SDK (not served): POI (place) search. No search service is asked:
 * the answer is made from the query.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.PositionSettings;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * searchPOIAsyn answers on the next main-looper turn, with code 0. Every search finds
 * RESULT_COUNT places, split into pages of the query's page size; the asked page is returned.
 * The places are named after the keyword (or, with an empty keyword, the first category), lie in
 * the query's city and the set district, and are spread around the bound's centre within its
 * range (without a bound: around the set position, within 2 km).
 */
public class PoiSearch {
	/** How many places every search finds. */
	public static final int RESULT_COUNT = 10;

	/** Gets the answers of the searches. */
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/** What to search: keyword, categories split by "|", city; and the page to return. */
	public static class Query {
		private final String queryString;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.category = category;
			this.city = city;
		}

		public String getQueryString() {
			return queryString;
		}

		public String getCategory() {
			return category;
		}

		public String getCity() {
			return city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getPageSize() {
			return pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public int getPageNum() {
			return pageNum;
		}
	}

	/**
	 * A circle to search in: centre and radius in metres. The places are always listed nearest
	 * first, whatever isDistanceSort says.
	 */
	public static class SearchBound {
		private final LatLonPoint center;
		private final int range;

		public SearchBound(LatLonPoint center, int range, boolean isDistanceSort) {
			this.center = center;
			this.range = range;
		}

		public LatLonPoint getCenter() {
			return center;
		}

		public int getRange() {
			return range;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/** Makes the asked page now and hands it to the listener on the next main-looper turn. */
	public void searchPOIAsyn() {
		final PoiResult result = search();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onPoiSearched(result, 0);
			}
		});
	}

	private PoiResult search() {
		int pageSize = query.getPageSize() > 0 ? query.getPageSize() : 20;
		int pageCount = (RESULT_COUNT + pageSize - 1) / pageSize;
		String name = query.getQueryString() == null ? "" : query.getQueryString().trim();
		if (name.length() == 0 && query.getCategory() != null)
			name = query.getCategory().split("\\|")[0].trim();
		if (name.length() == 0)
			name = "地点";
		String city = query.getCity() == null || query.getCity().length() == 0
				? PositionSettings.getCity() : query.getCity();
		String district = PositionSettings.getDistrict();
		double centerLat;
		double centerLng;
		int range;
		if (bound != null && bound.getCenter() != null) {
			centerLat = bound.getCenter().getLatitude();
			centerLng = bound.getCenter().getLongitude();
			range = bound.getRange();
		} else {
			centerLat = PositionSettings.getLatitude();
			centerLng = PositionSettings.getLongitude();
			range = 2000;
		}
		ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		int from = query.getPageNum() * pageSize;
		for (int k = from; k < RESULT_COUNT && k < from + pageSize; k++) {
			// Place k lies (k + 1) / (RESULT_COUNT + 1) of the range from the centre, turned 36
			// degrees from the one before.
			double distance = range * (k + 1.0) / (RESULT_COUNT + 1);
			double angle = Math.toRadians(36 * k);
			double lat = centerLat + distance * Math.cos(angle) / 111320d;
			double lng = centerLng + distance * Math.sin(angle)
					/ (111320d * Math.cos(Math.toRadians(centerLat)));
			pois.add(new PoiItem(new LatLonPoint(lat, lng), name + "(" + (k + 1) + ")",
					city + district + name + (k + 1) + "号"));
		}
		return new PoiResult(query, pois, pageCount);
	}
}
