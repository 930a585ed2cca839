/*
 * Stand-in for the AMap map SDK (not served): the map controller of a MapView. Nothing is drawn;
 * it keeps the state the app sets (markers, listeners, my-location layer) so that it can be read
 * back.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Got from MapView.getMap(). Switching the my-location layer on activates the location source
 * (at once), switching it off deactivates it; the fixes the source hands back are kept as
 * getMyLocation(). The map-loaded listener is called once, on the main-looper turn after the
 * first MapView.onResume.
 */
public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	/** Called once the map has been set up. */
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	/** Called when a marker is tapped; true means the tap was handled. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Called when a shown info window is tapped. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** Gives the view of a marker's info window: getInfoWindow, or when null getInfoContents. */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private boolean loaded;
	private OnMapLoadedListener onMapLoadedListener;
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	private final LocationSource.OnLocationChangedListener myLocationListener =
			new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	private final Marker.Host markerHost = new Marker.Host() {
		@Override
		public View showInfoWindow(final Marker marker) {
			View window = null;
			if (infoWindowAdapter != null) {
				window = infoWindowAdapter.getInfoWindow(marker);
				if (window == null)
					window = infoWindowAdapter.getInfoContents(marker);
			}
			if (window == null) {
				TextView title = new TextView(mapView.getContext());
				title.setText(marker.getTitle());
				window = title;
			}
			// as on a real map, a tap on the window reaches the map's listener, not the window's views
			window.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onInfoWindowClickListener != null)
						onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			});
			mapView.addView(window, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
			return window;
		}

		@Override
		public void hideInfoWindow(Marker marker, View window) {
			mapView.removeView(window);
		}

		@Override
		public void removeMarker(Marker marker) {
			markers.remove(marker);
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The stand-in map is a plain view with no camera: nothing moves. */
	public void moveCamera(CameraUpdate update) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markerHost, options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		// Every added marker is listed, as there is no view area to test against; the SDK lists
		// only the markers inside the current view.
		return new ArrayList<Marker>(markers);
	}

	/** Removes every marker (and route overlay marker) from the map. */
	public void clear() {
		for (Marker marker : new ArrayList<Marker>(markers))
			marker.remove();
	}

	public void setLocationSource(LocationSource source) {
		if (myLocationEnabled && locationSource != null)
			locationSource.deactivate();
		locationSource = source;
		if (myLocationEnabled && locationSource != null)
			locationSource.activate(myLocationListener);
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled)
			return;
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled)
				locationSource.activate(myLocationListener);
			else
				locationSource.deactivate();
		}
	}

	/**
	 * The type is ignored, as there is no camera here for locating, following or rotating to act
	 * on.
	 */
	public void setMyLocationType(int type) {
	}

	/** The last fix the location source handed to the map, or null. */
	public Location getMyLocation() {
		return myLocation;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	/**
	 * A tap on marker: the click listener gets it first; when there is none or it returns false,
	 * the map shows the marker's info window.
	 */
	public void clickMarker(Marker marker) {
		if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))
			marker.showInfoWindow();
	}

	boolean isLoaded() {
		return loaded;
	}

	/** Called by MapView when the map is set up; the loaded listener is told once. */
	void onLoaded() {
		if (loaded)
			return;
		loaded = true;
		if (onMapLoadedListener != null)
			onMapLoadedListener.onMapLoaded();
	}

	/** Called by MapView.onDestroy: a live location source is deactivated. */
	void onDestroy() {
		if (myLocationEnabled && locationSource != null)
			locationSource.deactivate();
		myLocationEnabled = false;
	}
}
