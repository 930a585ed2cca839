/*
 * Replaces the parent's height limit with AT_MOST and the largest size a MeasureSpec can hold, so
 * the grid measures every row.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as high as all its rows, for grids inside a scrolling parent.
 */
public class GridMeasureView extends GridView {

	public GridMeasureView(Context context) {
		super(context);
	}

	public GridMeasureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 leaves room for the two mode bits of the spec.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
