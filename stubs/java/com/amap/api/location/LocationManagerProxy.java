/*
 * Stand-in for the AMap location SDK (not served): starts and stops location requests. No
 * positioning is done: each request is answered once with the position of PositionSettings.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request gets one fix, posted to the main looper; removeUpdates or destroy before it
 * arrives cancels it.
 */
public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> pending =
			new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * Posts one onLocationChanged with the set position to listener; minTime and minDistance are
	 * not used, as no further fixes follow.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		final AMapLocation location = new AMapLocation(provider);
		location.setLatitude(PositionSettings.getLatitude());
		location.setLongitude(PositionSettings.getLongitude());
		location.setTime(System.currentTimeMillis());
		location.setCity(PositionSettings.getCity());
		location.setDistrict(PositionSettings.getDistrict());
		location.setStreet(PositionSettings.getStreet());
		location.setAddress(PositionSettings.getAddress());
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				pending.remove(listener);
				listener.onLocationChanged(location);
			}
		};
		pending.put(listener, delivery);
		handler.post(delivery);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable delivery = pending.remove(listener);
		if (delivery != null)
			handler.removeCallbacks(delivery);
	}

	/** Cancels every fix not yet delivered. */
	public void destroy() {
		for (Runnable delivery : pending.values())
			handler.removeCallbacks(delivery);
		pending.clear();
	}

	/** The older spelling of destroy, still called by some screens. */
	@Deprecated
	public void destory() {
		destroy();
	}
}
