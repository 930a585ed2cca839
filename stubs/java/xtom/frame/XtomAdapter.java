/*
 * Stand-in for the xtom.frame library (not served): the base of the app's list adapters, holding
 * the context they inflate and start screens with.
 */
package xtom.frame;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

public abstract class XtomAdapter extends BaseAdapter {
	protected Context mContext;

	public XtomAdapter(Context mContext) {
		this.mContext = mContext;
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
