/*
 * Stand-in for the xtom.frame library (not served): an id made once per install and kept.
 */
package xtom.frame.util;

import android.content.Context;

import java.util.UUID;

public class XtomDeviceUuidFactory {
	private static final String KEY = "device_uuid";

	public static String get(Context context) {
		String uuid = XtomSharedPreferencesUtil.get(context, KEY);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			XtomSharedPreferencesUtil.save(context, KEY, uuid);
		}
		return uuid;
	}
}
