/*
 * Builds the dialog's content in code: a vertical LinearLayout with a white, rounded background
 * holding the centred text, a one-pixel divider and the button. setText fills the text, show opens
 * the dialog, and cancel closes it; the button simply calls cancel.
 */
package com.welvatro.xssh.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.util.DensityUtils;

import xtom.frame.XtomObject;

/**
 * A small dialog showing one text over a "确定" button that closes it; a touch outside closes it
 * too.
 */
public class TextDialog extends XtomObject {
	private Dialog mDialog;
	private TextView textView;

	public TextDialog(Context context) {
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setCanceledOnTouchOutside(true);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		// Sizes are given in dp and turned into pixels for the screen by DensityUtils.
		bg.setCornerRadius(DensityUtils.dp2px(context, 8));
		content.setBackgroundDrawable(bg);

		int pad = DensityUtils.dp2px(context, 20);
		textView = new TextView(context);
		textView.setTextColor(0xFF3F3F3F);
		// 16 is in sp, the default unit of setTextSize.
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(pad, pad, pad, pad);
		// The text is a fixed 260 dp wide, which sets the width of the whole card; the divider and
		// the button stretch to fill it.
		content.addView(textView, new LinearLayout.LayoutParams(
				DensityUtils.dp2px(context, 260), LinearLayout.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		content.addView(line, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));

		TextView button = new TextView(context);
		button.setText("确定");
		button.setTextSize(16);
		button.setTextColor(0xFF3F3F3F);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so a cancel listener on the dialog is told as well.
				cancel();
			}
		});
		content.addView(button, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 45)));
		mDialog.setContentView(content);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setText(int textID) {
		textView.setText(textID);
	}

	public void show() {
		mDialog.show();
	}

	public void cancel() {
		mDialog.cancel();
	}
}
