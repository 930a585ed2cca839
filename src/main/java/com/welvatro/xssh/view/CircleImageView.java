/*
 * Clips the normal ImageView drawing to a circle rebuilt on every draw from the current size and
 * padding, with CENTER_CROP so the picture covers the whole content box before clipping.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture fills the largest circle centred in the view; the parts outside it
 * are not drawn.
 */
public class CircleImageView extends ImageView {
	private final Path clip = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		clip.reset();
		// Radius is half the shorter side: a 100x60 content box gives radius 30 centred at (50,
		// 30) from the padding corner.
		clip.addCircle(getPaddingLeft() + width / 2, getPaddingTop() + height / 2,
				Math.min(width, height) / 2, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
