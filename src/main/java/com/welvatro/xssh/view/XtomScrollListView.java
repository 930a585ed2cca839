/*
 * Holds back its parent ScrollView from the down onwards. It releases the parent once the list is
 * at the edge it is being dragged towards, or when the gesture ends. onMeasure raises isOnMeasure
 * for the length of the measure pass.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import xtom.frame.view.XtomListView;

/**
 * An XtomListView of its own height that scrolls by itself inside a ScrollView: while a finger
 * drags it, the parent ScrollView set by setParantScrollView does not take the drag, until the
 * list can go no further that way. isOnMeasure is true while the list measures, so adapters can
 * hand back rows without filling them.
 */
public class XtomScrollListView extends XtomListView {
	public boolean isOnMeasure;
	private ScrollView parantScrollView;
	/**
	 * The y of the previous event, so each move is compared with the one before it rather than
	 * with the down.
	 */
	private float lastY;

	public XtomScrollListView(Context context) {
		super(context);
	}

	public XtomScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParantScrollView(ScrollView parantScrollView) {
		this.parantScrollView = parantScrollView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isOnMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		isOnMeasure = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parantScrollView != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				// Asked again on every down, since each release lets the parent intercept once
				// more.
				parantScrollView.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// dy > 0 is a drag downwards, towards the top of the list; canScrollVertically(-1)
				// returning false means the list is already at its top.
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				// at its top or bottom the list gives the drag back to the page
				if ((dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1)))
					parantScrollView.requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				parantScrollView.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		// The list still handles every event itself, whatever was asked of the parent.
		return super.dispatchTouchEvent(ev);
	}
}
