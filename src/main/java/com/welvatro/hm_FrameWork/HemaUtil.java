/*
 * Static helpers: the app's versionName with a fallback, a number-by-number comparison of dotted
 * versions, and the stored third-party log-in flag.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.content.pm.PackageManager;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * The app's version and the comparison of versions, and the flag of a third-party log-in.
 */
public class HemaUtil {

	/** The versionName of the app's package, as the server is told it. */
	public static String getAppVersionForSever(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			// A missing versionName or package both give "1.0.0".
			return version == null ? "1.0.0" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0.0";
		}
	}

	/**
	 * True when the server's dotted version is newer than the current one, compared number by
	 * number: "1.2.10" is newer than "1.2.9", and "1.2" equals "1.2.0".
	 */
	public static boolean isNeedUpDate(String current, String server) {
		if (current == null || server == null)
			return false;
		String[] c = current.trim().split("\\.");
		String[] s = server.trim().split("\\.");
		for (int i = 0; i < Math.max(c.length, s.length); i++) {
			// Missing parts count as 0, and so do parts that are not numbers: current "1.2b"
			// against server "1.2.1" compares 1,0,0 with 1,2,1 and gives true.
			int a = i < c.length ? toInt(c[i]) : 0;
			int b = i < s.length ? toInt(s[i]) : 0;
			if (a != b)
				return b > a;
		}
		return false;
	}

	private static int toInt(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Whether the user logged in through a third party, so no password is kept to log in again. */
	public static boolean isThirdSave(Context context) {
		// Only the exact stored text "true" counts; anything else, null included, gives false.
		return "true".equals(XtomSharedPreferencesUtil.get(context, "thirdsave"));
	}
}
