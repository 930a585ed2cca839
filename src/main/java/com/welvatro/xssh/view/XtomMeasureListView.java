/*
 * A list that measures itself at its full height, so a scrolling parent shows every row.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.util.AttributeSet;

import xtom.frame.view.XtomListView;

/**
 * An XtomListView as high as all its rows, for lists inside a scrolling parent.
 */
public class XtomMeasureListView extends XtomListView {

	public XtomMeasureListView(Context context) {
		super(context);
	}

	public XtomMeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 still fits in a MeasureSpec's size bits; with AT_MOST the list
		// measures all its rows and reports their total height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
