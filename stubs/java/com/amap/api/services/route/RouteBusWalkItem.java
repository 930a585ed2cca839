/*
 * Stand-in for the AMap search SDK (not served): a walk within a bus route.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Distance in metres, duration in seconds.
 */
public class RouteBusWalkItem implements Parcelable {
	private final float distance;
	private final long duration;

	/**
	 * The SDK's RouteBusWalkItem extends WalkPath and holds walking steps; this one has only a
	 * distance and a duration.
	 */
	public RouteBusWalkItem(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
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
		dest.writeFloat(distance);
		dest.writeLong(duration);
	}

	public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
		@Override
		public RouteBusWalkItem createFromParcel(Parcel source) {
			return new RouteBusWalkItem(source.readFloat(), source.readLong());
		}

		@Override
		public RouteBusWalkItem[] newArray(int size) {
			return new RouteBusWalkItem[size];
		}
	};
}
