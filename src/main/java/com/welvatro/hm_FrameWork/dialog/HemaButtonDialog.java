/*
 * Builds the whole dialog in code instead of from a layout: a rounded white panel holding the
 * text, a thin line, and a row of two equal buttons split by another line. The setters change the
 * text and button labels, show and cancel forward to the wrapped Dialog, and each button click
 * reaches the OnButtonListener if one is set.
 */
package com.welvatro.hm_FrameWork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import xtom.frame.XtomObject;

/**
 * A dialog with a text above a left and a right button; the buttons only tell the listener, which
 * closes the dialog itself.
 */
public class HemaButtonDialog extends XtomObject {
	private Dialog mDialog;
	private TextView textView;
	private TextView leftButton;
	private TextView rightButton;
	private OnButtonListener buttonListener;

	public HemaButtonDialog(Context context) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window's own background is made transparent so only the rounded white panel shows.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// All sizes go through dp, so the dialog keeps its size across screen densities.
		int pad = dp(context, 20);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(context, 8));
		content.setBackgroundDrawable(bg);

		textView = new TextView(context);
		textView.setTextColor(0xFF3F3F3F);
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(pad, pad, pad, pad);
		// The text is given a fixed 270 dp width, and the rows below match the panel's width.
		content.addView(textView, new LinearLayout.LayoutParams(dp(context, 270),
				LinearLayout.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		// Dividers are 1 pixel, not 1 dp, so they stay hairline on every density.
		content.addView(line, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		leftButton = makeButton(context, buttons);
		View split = new View(context);
		split.setBackgroundColor(0xFFDDDDDD);
		buttons.addView(split, new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rightButton = makeButton(context, buttons);
		content.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 45)));

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener a click does nothing and the dialog stays open.
				if (buttonListener != null)
					buttonListener.onLeftButtonClick(HemaButtonDialog.this);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onRightButtonClick(HemaButtonDialog.this);
			}
		});
		mDialog.setContentView(content);
	}

	private TextView makeButton(Context context, LinearLayout parent) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(16);
		button.setTextColor(0xFF3F3F3F);
		// Zero width with weight 1 gives the two buttons equal halves of the row, less the 1 px
		// split.
		parent.addView(button, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	private static int dp(Context context, float dp) {
		// The cast truncates: at density 1.5, 20 dp gives 30 px, and at 1.33, 45 dp gives 59.85
		// and so 59 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
				.getResources().getDisplayMetrics());
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public void show() {
		mDialog.show();
	}

	public void cancel() {
		// Dialog.cancel also dismisses the dialog and fires its cancel listener, if it has one.
		mDialog.cancel();
	}

	/**
	 * Both callbacks get the dialog, so one listener can close the dialog it came from.
	 */
	public interface OnButtonListener {
		void onLeftButtonClick(HemaButtonDialog dialog);

		void onRightButtonClick(HemaButtonDialog dialog);
	}
}
