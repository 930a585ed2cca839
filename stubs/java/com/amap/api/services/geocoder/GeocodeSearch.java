/*
 * Stand-in for the AMap search SDK (not served): geocoding. No service is asked: a reverse
 * geocode names the point with the set city and district (PositionSettings) and its coordinates.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.PositionSettings;


/**
 * getFromLocationAsyn answers on the next main-looper turn, with code 0.
 */
public class GeocodeSearch {
	/** Coordinates of the AMap (GCJ-02) system. */
	public static final String AMAP = "autonavi";
	/** Raw GPS (WGS-84) coordinates. */
	public static final String GPS = "gps";

	/** Gets the answers of the geocodes. */
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** The address is the set city and district. */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		// The query's point is never read: every point gets the same city and district, whereas
		// the SDK asks its service about the given point.
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(
				PositionSettings.getCity(), PositionSettings.getDistrict()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onRegeocodeSearched(result, 0);
			}
		});
	}
}
