/*
 * Bundles one AMap route search path with its display texts and its two end points, and makes the
 * bundle Parcelable. Name, time and distance arrive as finished strings and are not computed here.
 * The path objects and points are Parcelable themselves and are written whole. After construction
 * only the three strings can change, since the paths and points have getters only.
 */
package com.welvatro.xssh.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.WalkPath;

import xtom.frame.XtomObject;

/**
 * One route found between two points. Only the path of its own kind is set (bus, drive or walk),
 * the other two are null. Handed to the route map through a Parcel.
 */
public class Route extends XtomObject implements Parcelable {
	private String name; // 路线名称
	private String time; // 预计时间
	private String distance; // 总距离
	private BusPath busPath;
	private DrivePath drivePath;
	private WalkPath walkPath;
	private LatLonPoint fromPoint; // 起点
	private LatLonPoint toPoint; // 终点

	public Route(String name, String time, String distance, BusPath busPath,
			DrivePath drivePath, WalkPath walkPath, LatLonPoint fromPoint,
			LatLonPoint toPoint) {
		this.name = name;
		this.time = time;
		this.distance = distance;
		this.busPath = busPath;
		this.drivePath = drivePath;
		this.walkPath = walkPath;
		this.fromPoint = fromPoint;
		this.toPoint = toPoint;
	}

	/**
	 * Android requires this field for a Parcelable. It delegates to the private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Route> CREATOR = new Creator<Route>() {
		@Override
		public Route[] newArray(int size) {
			return new Route[size];
		}

		@Override
		public Route createFromParcel(Parcel source) {
			return new Route(source);
		}
	};

	/**
	 * Reads the fields in the order writeToParcel writes them; the two paths that were null come
	 * back null.
	 */
	private Route(Parcel parcel) {
		name = parcel.readString();
		time = parcel.readString();
		distance = parcel.readString();
		// Each read is given the class loader of the AMap class. Passing null would fall back to
		// the system loader, which cannot load classes bundled with the app.
		busPath = parcel.readParcelable(BusPath.class.getClassLoader());
		drivePath = parcel.readParcelable(DrivePath.class.getClassLoader());
		walkPath = parcel.readParcelable(WalkPath.class.getClassLoader());
		fromPoint = parcel.readParcelable(LatLonPoint.class.getClassLoader());
		toPoint = parcel.readParcelable(LatLonPoint.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(name);
		parcel.writeString(time);
		parcel.writeString(distance);
		// writeParcelable writes the class name before the object, or a null marker when the value
		// is null. This is how the two unused paths come back as null.
		parcel.writeParcelable(busPath, flags);
		parcel.writeParcelable(drivePath, flags);
		parcel.writeParcelable(walkPath, flags);
		parcel.writeParcelable(fromPoint, flags);
		parcel.writeParcelable(toPoint, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public BusPath getBusPath() {
		return busPath;
	}

	public DrivePath getDrivePath() {
		return drivePath;
	}

	public WalkPath getWalkPath() {
		return walkPath;
	}

	public LatLonPoint getFromPoint() {
		return fromPoint;
	}

	public LatLonPoint getToPoint() {
		return toPoint;
	}

	@Override
	public String toString() {
		// Only the three strings are printed, and the paths and points are left out.
		return "Route [name=" + name + ", time=" + time + ", distance=" + distance + "]";
	}
}
