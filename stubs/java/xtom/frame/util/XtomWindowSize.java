/*
 * Stand-in for the xtom.frame library (not served): the screen's size in pixels.
 */
package xtom.frame.util;

import android.content.Context;

public class XtomWindowSize {
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
