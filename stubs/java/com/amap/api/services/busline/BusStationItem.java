/*
 * Stand-in for the AMap search SDK (not served): a bus stop.
 */
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * Holds a bus stop's name and point; writeToParcel and CREATOR must write and read the name first,
 * then the point.
 */
public class BusStationItem implements Parcelable {
	private final String busStationName;
	private final LatLonPoint latLonPoint;

	public BusStationItem(String busStationName, LatLonPoint latLonPoint) {
		this.busStationName = busStationName;
		this.latLonPoint = latLonPoint;
	}

	public String getBusStationName() {
		return busStationName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(busStationName);
		dest.writeParcelable(latLonPoint, flags);
	}

	public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
		@Override
		public BusStationItem createFromParcel(Parcel source) {
			String name = source.readString();
			LatLonPoint point = source.readParcelable(LatLonPoint.class.getClassLoader());
			return new BusStationItem(name, point);
		}

		@Override
		public BusStationItem[] newArray(int size) {
			return new BusStationItem[size];
		}
	};
}
