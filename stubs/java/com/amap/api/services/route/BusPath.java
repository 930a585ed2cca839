/*
 * Stand-in for the AMap search SDK (not served): one bus route found by RouteSearch.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Distance in metres, duration in seconds, and the steps. Parcelable, as the app's Route carries
 * it to the route map screen.
 */
public class BusPath implements Parcelable {
	private final float distance;
	private final long duration;
	private final List<BusStep> steps;

	/**
	 * The SDK's BusPath also reports the fare (getCost) and the walking and riding distances,
	 * which are absent here.
	 */
	public BusPath(float distance, long duration, List<BusStep> steps) {
		this.distance = distance;
		this.duration = duration;
		this.steps = steps;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(distance);
		dest.writeLong(duration);
		dest.writeTypedList(steps);
	}

	public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
		@Override
		public BusPath createFromParcel(Parcel source) {
			return new BusPath(source.readFloat(), source.readLong(),
					source.createTypedArrayList(BusStep.CREATOR));
		}

		@Override
		public BusPath[] newArray(int size) {
			return new BusPath[size];
		}
	};
}
