/*
 * Obtains one device location fix through the AMap location API and reverse-geocodes coordinates
 * on request, reporting both through EventBus. A caller runs startLocation. The first AMap
 * callback stores the fix in shared preferences, posts a "location" MsgEvent with "true" or
 * "false", and stops updates, so each start yields one report. getAddress is independent, and its
 * result arrives in onRegeocodeSearched as a "district" MsgEvent.
 */
package com.welvatro.xssh;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welvatro.xssh.model.MsgEvent;

import de.greenrobot.event.EventBus;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 定位服务
 * 
 */
public class BaseLocation extends XtomObject implements AMapLocationListener,
		GeocodeSearch.OnGeocodeSearchListener {
	private AMapLocation aMapLocation;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Lazily created single instance shared by all callers of getInstance.
	 */
	private static BaseLocation location;
	private GeocodeSearch geocodeSearch;

	/**
	 * Requires BaseApplication.getInstance() to be available, because the geocoder is built from
	 * it.
	 */
	private BaseLocation() {
		BaseApplication application = BaseApplication.getInstance();
		geocodeSearch = new GeocodeSearch(application);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	public static BaseLocation getInstance() {
		if (location == null) {
			location = new BaseLocation();
		}
		return location;
	}

	/**
	 * Requests updates from the "lbs" provider every 5000 ms or every 10 m; the manager is created
	 * again here after stopLocation has set it to null.
	 */
	public void startLocation() {
		if (mAMapLocationManager == null) {
			BaseApplication application = BaseApplication.getInstance();
			mAMapLocationManager = LocationManagerProxy.getInstance(application);
		}
		mAMapLocationManager.requestLocationData(
				"lbs", 5 * 1000, 10, this);
	}

	/**
	 * Can be called repeatedly: a later call finds the manager null and only assigns null again.
	 */
	public void stopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	/**
	 * These plain Android location callbacks are left empty; only the AMapLocation overload below
	 * acts on fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A fix counts only when its AMap error code is 0; any other case, including a null
		// location, posts "false".
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			this.aMapLocation = location;
			Double lat = location.getLatitude();
			Double lng = location.getLongitude();
			BaseApplication application = BaseApplication.getInstance();
			// Coordinates, district and street are saved twice, under a plain key and an
			// "l"-prefixed key (the district under "distance" and "ldistance"), while city and
			// address are saved once.
			XtomSharedPreferencesUtil.save(application, "lat", lat.toString());
			XtomSharedPreferencesUtil.save(application, "lng", lng.toString());
			XtomSharedPreferencesUtil.save(application, "llat", lat.toString());
			XtomSharedPreferencesUtil.save(application, "llng", lng.toString());
			XtomSharedPreferencesUtil.save(application, "city", aMapLocation.getCity());
			XtomSharedPreferencesUtil.save(application, "distance", aMapLocation.getDistrict());
			XtomSharedPreferencesUtil.save(application, "ldistance", aMapLocation.getDistrict());
			XtomSharedPreferencesUtil.save(application, "address", aMapLocation.getAddress());
			
			XtomSharedPreferencesUtil.save(application, "street", aMapLocation.getStreet());
			XtomSharedPreferencesUtil.save(application, "lstreet", aMapLocation.getStreet());
			sendBroadcast("true");
		} else {
			sendBroadcast("false");
		}
		// Stopping after every callback, whether it succeeded or failed, makes each startLocation
		// a one-shot request.
		stopLocation();
	}

	public void sendBroadcast(String result) {
		MsgEvent event = new MsgEvent("location", result);
		EventBus et = EventBus.getDefault();
		et.post(event);
	}

	
	/**
	 * Reverse geocoding runs asynchronously with a 200 m search radius around the point; nothing
	 * is returned here, and the answer comes through onRegeocodeSearched.
	 */
	public void getAddress(Double mlat,Double mLon) {
		LatLonPoint latLonPoint = new LatLonPoint(mlat, mLon);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Posts the district name when the result, its address and the district are all present,
		// and otherwise posts the text "false".
		if(result!=null && result.getRegeocodeAddress()!=null && result.getRegeocodeAddress().getDistrict()!=null){
			EventBus.getDefault().post(new MsgEvent("district", result.getRegeocodeAddress().getDistrict()));
		}else{
			EventBus.getDefault().post(new MsgEvent("district", "false"));
		}
	}

	/**
	 * Holds the last successful fix; it is null until one arrives.
	 */
	public AMapLocation getaMapLocation() {
		return aMapLocation;
	}

}
