/*
 * Stand-in for the xtom.frame library (not served): string settings kept in the app's shared
 * preferences.
 */
package xtom.frame.util;

import android.content.Context;

public class XtomSharedPreferencesUtil {
	private static final String NAME = "xtom";

	/** The value saved under key, or null when none was. */
	public static String get(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void save(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
