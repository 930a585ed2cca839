/*
 * Stand-in for the xtom.frame library (not served): the app's cache and temp folders.
 */
package xtom.frame.util;

import android.content.Context;

import java.io.File;

public class XtomFileUtil {
	public static String getCacheDir(Context context) {
		return context.getCacheDir().getPath();
	}

	/** A folder for files made on the way, such as compressed pictures; it exists on return. */
	public static String getTempFileDir(Context context) {
		File dir = new File(getCacheDir(context), "temp");
		dir.mkdirs();
		return dir.getPath() + "/";
	}
}
