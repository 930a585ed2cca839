/*
 * Stand-in for the xtom.frame library (not served): the base of the app's models, popups and
 * dialogs, with JSON field reading and logging.
 */
package xtom.frame;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class XtomObject {

	/** The value of name as a string, or null when the key is missing or JSON null. */
	protected String get(JSONObject jsonObject, String name) throws JSONException {
		if (jsonObject.isNull(name))
			return null;
		return jsonObject.getString(name);
	}

	/** Empty text, null and the literal "null" count as no value. */
	protected boolean isNull(String str) {
		return str == null || "".equals(str.trim()) || "null".equals(str);
	}

	protected void log_i(String msg) {
		Log.i(getClass().getSimpleName(), msg == null ? "null" : msg);
	}

	protected void log_w(String msg) {
		Log.w(getClass().getSimpleName(), msg == null ? "null" : msg);
	}
}
