/*
 * Stand-in for the AMap search SDK (not served): the ride on one bus line within a bus route.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.busline.BusStationItem;

/**
 * The line's name, the stops where the ride starts and ends, the number of stops passed between
 * them, and the ride's distance (metres) and duration (seconds).
 */
public class RouteBusLineItem implements Parcelable {
	private final String busLineName;
	private final BusStationItem departureBusStation;
	private final BusStationItem arrivalBusStation;
	private final int passStationNum;
	private final float distance;
	private final long duration;

	/**
	 * The SDK's RouteBusLineItem extends BusLineItem and also lists the passed stations and the
	 * polyline; here only the count of passed stations is kept.
	 */
	public RouteBusLineItem(String busLineName, BusStationItem departureBusStation,
			BusStationItem arrivalBusStation, int passStationNum, float distance, long duration) {
		this.busLineName = busLineName;
		this.departureBusStation = departureBusStation;
		this.arrivalBusStation = arrivalBusStation;
		this.passStationNum = passStationNum;
		this.distance = distance;
		this.duration = duration;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public BusStationItem getDepartureBusStation() {
		return departureBusStation;
	}

	public BusStationItem getArrivalBusStation() {
		return arrivalBusStation;
	}

	public int getPassStationNum() {
		return passStationNum;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(busLineName);
		dest.writeParcelable(departureBusStation, flags);
		dest.writeParcelable(arrivalBusStation, flags);
		dest.writeInt(passStationNum);
		dest.writeFloat(distance);
		dest.writeLong(duration);
	}

	public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
		@Override
		public RouteBusLineItem createFromParcel(Parcel source) {
			String name = source.readString();
			BusStationItem departure = source.readParcelable(BusStationItem.class.getClassLoader());
			BusStationItem arrival = source.readParcelable(BusStationItem.class.getClassLoader());
			return new RouteBusLineItem(name, departure, arrival, source.readInt(),
					source.readFloat(), source.readLong());
		}

		@Override
		public RouteBusLineItem[] newArray(int size) {
			return new RouteBusLineItem[size];
		}
	};
}
