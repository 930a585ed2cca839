/*
 * Image view for one large picture that can sit in a layout or be shown on its own in a
 * full-screen popup. show() builds the popup on first use and reuses it afterwards, and
 * setImagePath decodes a local file at a sample size chosen from the screen size.
 */
package com.welvatro.hm_FrameWork.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * An ImageView that shows one large picture, fitted into the view on black. Built with an
 * activity and a root view, show() puts it over the whole window of that root view, and a tap on
 * it closes it again.
 */
public class ShowLargeImageView extends ImageView {
	/**
	 * Null unless the activity constructor was used; show() anchors the popup to it.
	 */
	private View rootView;
	private PopupWindow window;

	public ShowLargeImageView(Context context) {
		this(context, (AttributeSet) null);
	}

	public ShowLargeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * @param rootView any view of the activity's window, over which show() opens the picture
	 */
	public ShowLargeImageView(Activity activity, View rootView) {
		this(activity, (AttributeSet) null);
		this.rootView = rootView;
	}

	/** Opens the picture over the root view's window; a tap on it closes it. */
	public void show() {
		// Built once, so later calls reopen the same popup; the tap listener set here replaces any
		// listener set before the first show().
		if (window == null) {
			// The last argument makes the popup focusable so it receives key events.
			window = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			// a background lets the back key close the window
			window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
		}
		window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Shows the picture of a local file, read at a size no larger than needed for the screen.
	 * A file that cannot be read leaves the view as it was.
	 */
	public void setImagePath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the size; for an unreadable file the sizes come back as -1, so the loop below
		// leaves the sample at 1.
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int sample = 1;
		// Doubles the sample while either halved edge still reaches the screen's: a 4000×3000 file
		// on a 1080×1920 screen stops at 2 and decodes to 2000×1500.
		while (options.outWidth / (sample * 2) >= metrics.widthPixels
				|| options.outHeight / (sample * 2) >= metrics.heightPixels)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null)
			setImageBitmap(bitmap);
	}
}
