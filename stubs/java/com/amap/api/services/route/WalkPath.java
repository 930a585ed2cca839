/*
 * Stand-in for the AMap search SDK (not served): one walking route found by RouteSearch.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Distance in metres, duration in seconds, and the steps. Parcelable, as the app's Route carries
 * it to the route map screen.
 */
public class WalkPath implements Parcelable {
	private final float distance;
	private final long duration;
	private final List<WalkStep> steps;

	public WalkPath(float distance, long duration, List<WalkStep> steps) {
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

	public List<WalkStep> getSteps() {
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

	public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
		@Override
		public WalkPath createFromParcel(Parcel source) {
			return new WalkPath(source.readFloat(), source.readLong(),
					source.createTypedArrayList(WalkStep.CREATOR));
		}

		@Override
		public WalkPath[] newArray(int size) {
			return new WalkPath[size];
		}
	};
}
