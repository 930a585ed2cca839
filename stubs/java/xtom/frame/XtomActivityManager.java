/*
 * Stand-in for the xtom.frame library (not served): keeps the open activities so that all of them
 * can be finished at once.
 */
package xtom.frame;

import android.app.Activity;

import java.util.ArrayList;

public class XtomActivityManager {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open activity. */
	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing())
				activity.finish();
		}
		activities.clear();
	}
}
