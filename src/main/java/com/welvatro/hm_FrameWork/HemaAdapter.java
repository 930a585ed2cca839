/*
 * Adds to XtomAdapter a changeable text, emptyString, and getEmptyView, which builds a centred
 * TextView showing it.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import xtom.frame.XtomAdapter;

/**
 * A list adapter that shows one row with a text when its list is empty.
 */
public abstract class HemaAdapter extends XtomAdapter {
	private String emptyString = "列表为空";

	public HemaAdapter(Context mContext) {
		super(mContext);
	}

	public HemaAdapter(Fragment fragment) {
		// The context comes from fragment.getActivity() at construction time, which is null before
		// the fragment is attached.
		super(fragment.getActivity());
	}

	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	/** The row shown in place of the list's items when it has none, as high as the list. */
	protected View getEmptyView(ViewGroup parent) {
		TextView view = new TextView(mContext);
		view.setText(emptyString);
		view.setGravity(Gravity.CENTER);
		// The height follows the list so the text sits centred in it: a list 800 px tall gives an
		// 800 px row, while a null parent or one not yet laid out (height 0) falls back to
		// WRAP_CONTENT.
		int height = parent == null ? AbsListView.LayoutParams.WRAP_CONTENT : parent.getHeight();
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				height > 0 ? height : AbsListView.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
