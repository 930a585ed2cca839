/*
 * Stand-in for the AMap search SDK (not served): one step of a bus route: a walk, then a ride.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The walk before the ride (or null) and the ride (null in the last step, which only walks to the
 * destination).
 */
public class BusStep implements Parcelable {
	private final RouteBusWalkItem walk;
	private final RouteBusLineItem busLine;

	public BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
		this.walk = walk;
		this.busLine = busLine;
	}

	public RouteBusWalkItem getWalk() {
		return walk;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(walk, flags);
		dest.writeParcelable(busLine, flags);
	}

	public static final Creator<BusStep> CREATOR = new Creator<BusStep>() {
		@Override
		public BusStep createFromParcel(Parcel source) {
			RouteBusWalkItem walk = source.readParcelable(RouteBusWalkItem.class.getClassLoader());
			RouteBusLineItem busLine =
					source.readParcelable(RouteBusLineItem.class.getClassLoader());
			return new BusStep(walk, busLine);
		}

		@Override
		public BusStep[] newArray(int size) {
			return new BusStep[size];
		}
	};
}
