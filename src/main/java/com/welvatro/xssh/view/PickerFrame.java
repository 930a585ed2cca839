/*
 * Builds the whole dialog view tree once in the constructor and exposes the dialog, the wheel row
 * and both buttons as package fields, which each picker dialog wires up itself. addWheel and
 * setValues are the only ways wheels are added and filled.
 */
package com.welvatro.xssh.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welvatro.xssh.R;
import com.welvatro.xssh.util.DensityUtils;

/**
 * The dialog the picker dialogs share: a row of wheels above a "取消" button on the left and a
 * "确定" button on the right, built in code.
 */
class PickerFrame {
	final Dialog dialog;
	final LinearLayout wheels;
	final TextView leftButton;
	final TextView rightButton;

	PickerFrame(Context context) {
		dialog = new Dialog(context, R.style.dialog);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(DensityUtils.dp2px(context, 8));
		content.setBackgroundDrawable(bg);

		wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		int pad = DensityUtils.dp2px(context, 10);
		wheels.setPadding(pad, pad, pad, pad);
		// The row is fixed at 300 dp; weight 1 in addWheel splits it evenly, so three wheels get
		// about 100 dp each, less padding.
		content.addView(wheels, new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 300),
				LinearLayout.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		content.addView(line, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		// Added before the divider and the right button, so it sits on the left.
		leftButton = addButton(context, buttons, "取消");
		View split = new View(context);
		split.setBackgroundColor(0xFFDDDDDD);
		buttons.addView(split, new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rightButton = addButton(context, buttons, "确定");
		content.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 45)));
		dialog.setContentView(content);
	}

	private TextView addButton(Context context, LinearLayout parent, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(16);
		button.setTextColor(0xFF3F3F3F);
		button.setGravity(Gravity.CENTER);
		// Zero width with weight 1 splits the space left beside the 1 px divider equally between
		// the two buttons.
		parent.addView(button, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	/** Adds a wheel sharing the row's width with the others; its values are left to the caller. */
	NumberPicker addWheel(Context context) {
		NumberPicker wheel = new NumberPicker(context);
		// Blocks focus on the wheel's inner views, so its text cannot be edited by keyboard.
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheel.setWrapSelectorWheel(false);
		wheels.addView(wheel, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/** Gives a wheel the texts to show, one for each value from 0; no texts show one blank. */
	static void setValues(NumberPicker wheel, String[] values) {
		// An empty array would set max to -1, below min 0, so one blank text takes its place.
		if (values.length == 0)
			values = new String[] { "" };
		// Cleared first, since the wheel checks texts against its range and a shorter old array
		// could fail against a larger new max.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(values.length - 1);
		wheel.setDisplayedValues(values);
		wheel.setWrapSelectorWheel(false);
	}
}
