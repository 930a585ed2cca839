/*
 * Touches go through onInterceptTouchEvent and onTouchEvent. The down records the row and its
 * slide mode, and a move that passes checkSlideStart turns the gesture into a slide. Later moves
 * set the row's offset through limit, and the release lets settle snap the row open or closed.
 * openItem remembers the single open row; onDown and the data observer close it. Interception plus
 * a synthesized cancel keep the list from also scrolling or clicking during a slide.
 */
package com.welvatro.xssh.view.SlideListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import xtom.frame.view.XtomListView;

/**
 * An XtomListView whose rows, made by a SlideBaseAdapter, slide sideways under a finger to show
 * their back views. A released row opens fully when it was moved past half of the back view,
 * else it closes. One row stays open at a time: a touch on another row, or a change of the
 * adapter's data, closes it.
 */
public class SlideListView extends XtomListView {

	/** Which back views a row may show. */
	public enum SlideMode {
		/** the row does not slide */
		NONE,
		/** the row slides to the right, showing its left back view */
		LEFT,
		/** the row slides to the left, showing its right back view */
		RIGHT,
		/** the row slides either way */
		BOTH
	}

	private SlideBaseAdapter slideAdapter;
	private int touchSlop;
	/**
	 * Down position in list coordinates; downX is moved to where the slide starts, so the row does
	 * not jump by the slop distance.
	 */
	private float downX, downY;
	private SlideItemView touchItem;
	private SlideMode touchMode;
	/**
	 * The row's offset when touched, so dragging an already open row continues from where it
	 * rests.
	 */
	private float startOffset;
	private boolean sliding;
	private SlideItemView openItem;

	/**
	 * Closes the open row whenever the items change, so no row keeps showing its back views over
	 * different data.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			closeOpenItem();
		}

		@Override
		public void onInvalidated() {
			closeOpenItem();
		}
	};

	public SlideListView(Context context) {
		this(context, null);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves to the new adapter. An adapter that is not a SlideBaseAdapter leaves
		// slideAdapter null, and then no row can slide.
		if (slideAdapter != null)
			slideAdapter.unregisterDataSetObserver(observer);
		closeOpenItem();
		slideAdapter = adapter instanceof SlideBaseAdapter ? (SlideBaseAdapter) adapter : null;
		if (slideAdapter != null)
			slideAdapter.registerDataSetObserver(observer);
		super.setAdapter(adapter);
	}

	private void closeOpenItem() {
		if (openItem != null)
			openItem.setOffset(0);
		openItem = null;
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		sliding = false;
		touchItem = null;
		int position = pointToPosition((int) downX, (int) downY);
		if (position != INVALID_POSITION) {
			// getChildAt counts only visible children, hence the first visible position is
			// subtracted.
			View row = getChildAt(position - getFirstVisiblePosition());
			// Header rows come before the adapter's items; a header or footer fails the range test
			// and cannot slide.
			int adapterPosition = position - getHeaderViewsCount();
			if (row instanceof SlideItemView && slideAdapter != null && adapterPosition >= 0
					&& adapterPosition < slideAdapter.getCount()) {
				touchItem = (SlideItemView) row;
				touchMode = slideAdapter.getSlideModeInPosition(adapterPosition);
			}
		}
		// A touch anywhere but on the open row closes it, even a touch that goes on to scroll the
		// list.
		if (openItem != null && openItem != touchItem)
			closeOpenItem();
		startOffset = touchItem == null ? 0 : touchItem.getOffset();
	}

	/** Starts a slide when the finger has moved sideways more than up or down. */
	private boolean checkSlideStart(MotionEvent ev) {
		if (sliding)
			return true;
		if (touchItem == null || touchMode == null || touchMode == SlideMode.NONE)
			return false;
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// With a slop of 16, a move of dx 20 and dy 25 stays a scroll, while dx 20 and dy 5 starts
		// the slide.
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy))
			return false;
		sliding = true;
		downX = ev.getX();
		// Keeps the parents from intercepting the rest of this gesture.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the row's child, which receives
			// ACTION_CANCEL, and routes the following events to onTouchEvent.
			if (checkSlideStart(ev))
				return true;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!sliding) {
			// a row that nothing in it takes touches sends the drag here without interception
			if (action == MotionEvent.ACTION_MOVE && checkSlideStart(ev)) {
				cancelListTouch(ev);
				return true;
			}
			return super.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Suppose the right back is 200 wide and the row was open, so startOffset is -200. A
			// drag of +50 then gives -150.
			touchItem.setOffset(limit(startOffset + ev.getX() - downX));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			sliding = false;
			settle();
			cancelListTouch(ev);
			break;
		}
		return true;
	}

	/** Lets the list drop the touch it began to follow, so it neither scrolls nor clicks. */
	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private float limit(float offset) {
		// Each side is allowed only when the mode permits it, otherwise it is clamped to 0. With a
		// right back 200 wide and mode RIGHT, -260 becomes -200 and +30 becomes 0.
		float min = touchMode == SlideMode.RIGHT || touchMode == SlideMode.BOTH ? -touchItem
				.getRightBackWidth() : 0;
		float max = touchMode == SlideMode.LEFT || touchMode == SlideMode.BOTH ? touchItem
				.getLeftBackWidth() : 0;
		return Math.max(min, Math.min(max, offset));
	}

	private void settle() {
		float offset = touchItem.getOffset();
		int right = touchItem.getRightBackWidth();
		int left = touchItem.getLeftBackWidth();
		// Half the back width decides. With a back of 200, a release at -120 opens the row at
		// -200, and a release at -80 closes it.
		if (offset < 0 && -offset > right / 2f) {
			touchItem.setOffset(-right);
			openItem = touchItem;
		} else if (offset > 0 && offset > left / 2f) {
			touchItem.setOffset(left);
			openItem = touchItem;
		} else {
			touchItem.setOffset(0);
			// openItem is cleared only when it was this row; any other open row was already closed
			// on the down.
			if (openItem == touchItem)
				openItem = null;
		}
	}
}
