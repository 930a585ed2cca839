/*
 * Copies the given texts into an array whose indices match the wheel's values 0 to n-1, so the
 * picked text is a direct array lookup; an empty list leaves the wheel one blank entry and getDate
 * returns "".
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

import xtom.frame.XtomObject;

/**
 * Picks one of the given texts (the hours of a service, such as "1.5h") on a wheel, starting at
 * the first. It shows as soon as it is built; the buttons only tell the listener.
 */
public class HourPickerDialog extends XtomObject {
	private PickerFrame frame;
	private NumberPicker wheel;
	private String[] hours;
	private OnButtonListener buttonListener;

	/** @param hours the texts to pick from, read once here */
	public HourPickerDialog(Context context, List<String> hours) {
		// A copy, so later changes to the caller's list do not reach the wheel or getDate.
		this.hours = hours.toArray(new String[hours.size()]);
		frame = new PickerFrame(context);
		wheel = frame.addWheel(context);
		// No setValue call: the wheel starts at value 0, the first text.
		PickerFrame.setValues(wheel, this.hours);

		frame.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onLeftButtonClick(HourPickerDialog.this);
			}
		});
		frame.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onRightButtonClick(HourPickerDialog.this);
			}
		});
		frame.dialog.show();
	}

	/** The picked text. */
	public String getDate() {
		// Needed because an empty list still leaves the wheel at value 0, which would be past the
		// end of an empty array.
		if (hours.length == 0)
			return "";
		return hours[wheel.getValue()];
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public boolean isShowing() {
		return frame.dialog.isShowing();
	}

	public void show() {
		frame.dialog.show();
	}

	public void cancel() {
		frame.dialog.cancel();
	}

	/**
	 * Both callbacks get the dialog, so one listener can close the dialog it came from.
	 */
	public interface OnButtonListener {
		void onLeftButtonClick(HourPickerDialog dialog);

		void onRightButtonClick(HourPickerDialog dialog);
	}
}
