/*
 * Measures with an unbounded AT_MOST height so the list takes the height of all its rows, and
 * flags the span of super.onMeasure for adapters to check.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.util.AttributeSet;

import xtom.frame.view.XtomListView;

/**
 * An XtomListView as high as all its rows, for lists inside a scrolling parent. While it
 * measures, isOnMeasure() is true, so adapters can hand back rows without filling them.
 */
public class MyXtomListView extends XtomListView {
	private boolean onMeasure;

	public MyXtomListView(Context context) {
		super(context);
	}

	public MyXtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		onMeasure = true;
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		// Cleared right after, so isOnMeasure is false during layout and drawing.
		onMeasure = false;
	}

	public boolean isOnMeasure() {
		return onMeasure;
	}
}
