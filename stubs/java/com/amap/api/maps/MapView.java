/*
 * Stand-in for the AMap map SDK (not served): the map view put in layouts. It draws no map; its
 * children are the info windows of shown markers.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The screen must forward its onCreate, onResume, onPause, onSaveInstanceState and onDestroy.
 * The map counts as loaded on the main-looper turn after its first onResume: its loaded listener
 * is called then, after a location fix asked for in the screen's onCreate has arrived.
 */
public class MapView extends FrameLayout {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMap aMap;

	private final Runnable loaded = new Runnable() {
		@Override
		public void run() {
			getMap().onLoaded();
		}
	};

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (aMap == null)
			aMap = new AMap(this);
		return aMap;
	}

	/** Nothing of the map is restored from savedInstanceState. */
	public void onCreate(Bundle savedInstanceState) {
		getMap();
	}

	/** The first resume finishes loading the map (on the next main-looper turn). */
	public void onResume() {
		if (!getMap().isLoaded()) {
			handler.removeCallbacks(loaded);
			handler.post(loaded);
		}
	}

	/** Nothing is drawn, so there is nothing to pause. */
	public void onPause() {
	}

	/** Nothing of the map needs saving. */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		handler.removeCallbacks(loaded);
		if (aMap != null)
			aMap.onDestroy();
	}
}
