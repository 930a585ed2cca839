/*
 * Clips the ImageView's drawing to a rounded rectangle inside the padding; the radius given to
 * setCornerRadius decides in onDraw whether any clipping happens.
 */
package com.welvatro.hm_FrameWork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	/**
	 * Reused on every draw so onDraw allocates nothing.
	 */
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param radius the corner radius in pixels */
	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Zero, the initial value, or a negative radius draws the plain image.
		if (cornerRadius <= 0) {
			super.onDraw(canvas);
			return;
		}
		// For example a 100×100 view with padding 10 clips to the rectangle from 10,10 to 90,90.
		bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		clip.reset();
		clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		// Saving and restoring the canvas keeps the clip from affecting anything drawn after the
		// picture.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
