/*
 * Stand-in for the AMap search SDK (not served): bus, driving and walking route planning. No
 * service is asked: each search answers one straight path from the query's start to its end.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Each calculate...Asyn answers on the next main-looper turn, with code 0 and one path whose
 * distance is the great-circle (haversine) distance between the two points. Durations assume
 * walking at 1.2 m/s, driving at 10 m/s and the bus at 6 m/s. A bus path walks to the line
 * (a tenth of the distance, at most 300 m), rides "1路" from stop "起点" to stop "终点" passing
 * one stop per km, and walks as far again to the end. A query without both points is answered
 * with a null result and code 1.
 */
public class RouteSearch {
	static final float WALK_SPEED = 1.2f;
	static final float DRIVE_SPEED = 10f;
	static final float BUS_SPEED = 6f;

	/** Gets the answers of the searches. */
	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	/** The start and the end of a route. */
	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	/** A bus route request; the mode, city and night flag do not change the answer. */
	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}

		/**
		 * The SDK's BusRouteQuery also returns its mode, city and night flag; this one drops them
		 * in the constructor.
		 */
		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	/** A driving route request; the mode, passed points and avoided areas and road are not used. */
	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}

		/**
		 * The SDK's DriveRouteQuery also returns its mode, passed points, avoided polygons and
		 * avoided road; this one drops them in the constructor.
		 */
		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	/** A walking route request; the mode is not used. */
	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}

		/**
		 * The SDK's WalkRouteQuery also returns its mode; this one drops it in the constructor.
		 */
		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	/**
	 * The context is ignored here, while the SDK's RouteSearch uses it to reach the AMap service.
	 */
	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		FromAndTo fromAndTo = query.getFromAndTo();
		BusRouteResult result = null;
		if (hasPoints(fromAndTo)) {
			float total = distance(fromAndTo.getFrom(), fromAndTo.getTo());
			float walk = Math.min(300f, total / 10);
			float ride = total - 2 * walk;
			RouteBusLineItem line = new RouteBusLineItem("1路(起点--终点)",
					new BusStationItem("起点", fromAndTo.getFrom()),
					new BusStationItem("终点", fromAndTo.getTo()), (int) (ride / 1000), ride,
					(long) (ride / BUS_SPEED));
			List<BusStep> steps = new ArrayList<BusStep>();
			steps.add(new BusStep(new RouteBusWalkItem(walk, (long) (walk / WALK_SPEED)), line));
			steps.add(new BusStep(new RouteBusWalkItem(walk, (long) (walk / WALK_SPEED)), null));
			List<BusPath> paths = new ArrayList<BusPath>();
			paths.add(new BusPath(total, (long) (2 * walk / WALK_SPEED + ride / BUS_SPEED), steps));
			result = new BusRouteResult(paths);
		}
		final BusRouteResult answer = result;
		final int rCode = code(fromAndTo);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onBusRouteSearched(answer, rCode);
			}
		});
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		FromAndTo fromAndTo = query.getFromAndTo();
		DriveRouteResult result = null;
		if (hasPoints(fromAndTo)) {
			float total = distance(fromAndTo.getFrom(), fromAndTo.getTo());
			List<DriveStep> steps = new ArrayList<DriveStep>();
			steps.add(new DriveStep("直行", "行驶" + Math.round(total) + "米到达终点", total));
			List<DrivePath> paths = new ArrayList<DrivePath>();
			paths.add(new DrivePath(total, (long) (total / DRIVE_SPEED), steps));
			result = new DriveRouteResult(paths);
		}
		final DriveRouteResult answer = result;
		final int rCode = code(fromAndTo);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onDriveRouteSearched(answer, rCode);
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		FromAndTo fromAndTo = query.getFromAndTo();
		WalkRouteResult result = null;
		if (hasPoints(fromAndTo)) {
			float total = distance(fromAndTo.getFrom(), fromAndTo.getTo());
			List<WalkStep> steps = new ArrayList<WalkStep>();
			steps.add(new WalkStep("直行", "步行" + Math.round(total) + "米到达终点", total));
			List<WalkPath> paths = new ArrayList<WalkPath>();
			paths.add(new WalkPath(total, (long) (total / WALK_SPEED), steps));
			result = new WalkRouteResult(paths);
		}
		final WalkRouteResult answer = result;
		final int rCode = code(fromAndTo);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onWalkRouteSearched(answer, rCode);
			}
		});
	}

	private static boolean hasPoints(FromAndTo fromAndTo) {
		return fromAndTo != null && fromAndTo.getFrom() != null && fromAndTo.getTo() != null;
	}

	private static int code(FromAndTo fromAndTo) {
		return hasPoints(fromAndTo) ? 0 : 1;
	}

	/** Great-circle distance in metres (haversine, earth radius 6371 km). */
	static float distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * 6371000d * Math.asin(Math.sqrt(h)));
	}
}
