/*
 * Stand-in for the AMap search SDK (not served): one step of a walking route.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The turn to make (action, may be empty), the instruction text and the distance in metres.
 */
public class WalkStep implements Parcelable {
	private final String action;
	private final String instruction;
	private final float distance;

	/**
	 * The SDK's WalkStep also gives the road name and the step's polyline, which are absent here.
	 */
	public WalkStep(String action, String instruction, float distance) {
		this.action = action;
		this.instruction = instruction;
		this.distance = distance;
	}

	public String getAction() {
		return action;
	}

	public String getInstruction() {
		return instruction;
	}

	public float getDistance() {
		return distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(action);
		dest.writeString(instruction);
		dest.writeFloat(distance);
	}

	public static final Creator<WalkStep> CREATOR = new Creator<WalkStep>() {
		@Override
		public WalkStep createFromParcel(Parcel source) {
			return new WalkStep(source.readString(), source.readString(), source.readFloat());
		}

		@Override
		public WalkStep[] newArray(int size) {
			return new WalkStep[size];
		}
	};
}
