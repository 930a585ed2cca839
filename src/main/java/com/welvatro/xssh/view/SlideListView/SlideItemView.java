/*
 * A FrameLayout that stacks two hidden back views under a front view. SlideListView moves the
 * front with setOffset and reads the back widths to clamp the slide and to decide where a released
 * row settles.
 */
package com.welvatro.xssh.view.SlideListView;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One row of a SlideListView: the front view over a left back view (at the left edge) and a right
 * back view (at the right edge), each back view as high as the row. Moving the front to the right
 * shows the left back view, moving it to the left shows the right one.
 */
class SlideItemView extends FrameLayout {
	private View front;
	private View leftBack;
	private View rightBack;

	SlideItemView(Context context, int frontId, int leftBackId, int rightBackId) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The backs are added first so the front, added last, is drawn over them.
		leftBack = addBack(inflater, leftBackId, Gravity.LEFT);
		rightBack = addBack(inflater, rightBackId, Gravity.RIGHT);
		// Inflated with this as root so the layout's own attributes become FrameLayout params, but
		// not attached, so the explicit addView keeps the drawing order.
		front = inflater.inflate(frontId, this, false);
		addView(front);
	}

	private View addBack(LayoutInflater inflater, int id, int gravity) {
		View back = inflater.inflate(id, this, false);
		// The cast holds because inflating with this as root gives FrameLayout.LayoutParams.
		LayoutParams lp = (LayoutParams) back.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = gravity;
		// INVISIBLE rather than GONE, so the back is still measured and laid out and getWidth
		// returns its real width for the slide limits.
		back.setVisibility(View.INVISIBLE);
		addView(back, lp);
		return back;
	}

	/** Moves the front by offset pixels, to the right when positive. */
	void setOffset(float offset) {
		front.setTranslationX(offset);
		// Only the side the front has uncovered is visible, and at 0 both are hidden; for example,
		// -120 shows only the right back.
		leftBack.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		rightBack.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
	}

	float getOffset() {
		return front.getTranslationX();
	}

	int getLeftBackWidth() {
		return leftBack.getWidth();
	}

	int getRightBackWidth() {
		return rightBack.getWidth();
	}
}
