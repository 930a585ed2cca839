/*
 * Keeps only wheel positions and a base day: firstDay is midnight beforeDays days back, the day
 * wheel holds an offset from it, and the hour wheels hold hours 0 to 23. getDate rebuilds the time
 * from those values and checks it against the clock at the moment of the call, not at
 * construction.
 */
package com.welvatro.xssh.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import xtom.frame.XtomObject;

/**
 * Picks a day and an hour and, when asked for a range, the hour the range ends. The days run from
 * beforeDays days before today to afterDays days after it. It shows as soon as it is built,
 * starting at the next full hour (a range one hour long). The buttons only tell the listener.
 */
public class DatePickerDialog extends XtomObject {
	private PickerFrame frame;
	private NumberPicker dayWheel, hourWheel, endWheel;
	/**
	 * Day wheel value i means firstDay plus i days; minutes and seconds stay 0, so picked times
	 * fall on the hour.
	 */
	private Calendar firstDay;
	private boolean range;
	private OnButtonListener buttonListener;

	/**
	 * @param beforeDays how many days before today can be picked
	 * @param afterDays how many days after today can be picked
	 * @param range true to pick a start and an end hour on the day ("yyyy-MM-dd HH:mm~HH:mm", as
	 *            the 吃货 and 外卖 orders read it); false picks one time
	 */
	public DatePickerDialog(Context context, int beforeDays, int afterDays, boolean range) {
		this.range = range;
		frame = new PickerFrame(context);

		Calendar now = Calendar.getInstance();
		// Rounds up to the next full hour: 14:20 gives 15:20, whose hour 15 is preselected, while
		// 14:00 stays 14. At 23:xx this rolls into the next day.
		if (now.get(Calendar.MINUTE) > 0)
			now.add(Calendar.HOUR_OF_DAY, 1);
		firstDay = Calendar.getInstance();
		firstDay.set(Calendar.HOUR_OF_DAY, 0);
		firstDay.set(Calendar.MINUTE, 0);
		firstDay.set(Calendar.SECOND, 0);
		firstDay.set(Calendar.MILLISECOND, 0);
		firstDay.add(Calendar.DAY_OF_MONTH, -beforeDays);

		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// One entry per day, both ends included: beforeDays 1 and afterDays 5 give 7 days, today
		// at index 1.
		String[] days = new String[beforeDays + afterDays + 1];
		Calendar day = (Calendar) firstDay.clone();
		int today = 0;
		for (int i = 0; i < days.length; i++) {
			days[i] = dayFormat.format(day.getTime());
			// Compares against the rounded now, so after 23:00 the next day is preselected; if the
			// rounded day is not listed, index 0 stays.
			if (day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
				today = i;
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		dayWheel = frame.addWheel(context);
		PickerFrame.setValues(dayWheel, days);
		dayWheel.setValue(today);

		hourWheel = frame.addWheel(context);
		PickerFrame.setValues(hourWheel, numbers(24, "时"));
		hourWheel.setValue(now.get(Calendar.HOUR_OF_DAY));

		endWheel = frame.addWheel(context);
		PickerFrame.setValues(endWheel, numbers(24, "时"));
		// Capped at 23, the last value, so starting at hour 23 the end equals the start.
		endWheel.setValue(Math.min(now.get(Calendar.HOUR_OF_DAY) + 1, 23));
		if (!range)
			endWheel.setVisibility(View.GONE);

		frame.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onLeftButtonClick(DatePickerDialog.this);
			}
		});
		frame.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onRightButtonClick(DatePickerDialog.this);
			}
		});
		frame.dialog.show();
	}

	private static String[] numbers(int count, String unit) {
		String[] values = new String[count];
		for (int i = 0; i < count; i++)
			values[i] = String.format(Locale.CHINA, "%02d%s", i, unit);
		return values;
	}

	/**
	 * The picked time as "yyyy-MM-dd HH:mm", a range as "yyyy-MM-dd HH:mm~HH:mm"; null when it
	 * starts before the current minute or the range does not end after its start.
	 */
	public String getDate() {
		Calendar picked = (Calendar) firstDay.clone();
		picked.add(Calendar.DAY_OF_MONTH, dayWheel.getValue());
		picked.set(Calendar.HOUR_OF_DAY, hourWheel.getValue());
		Calendar now = Calendar.getInstance();
		// Seconds dropped so the current minute itself can be picked: at 14:00:40 a pick of 14:00
		// is not before now.
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		// && binds first: null when the time has passed, or when a range ends at or before its
		// start hour.
		if (picked.before(now) || range && endWheel.getValue() <= hourWheel.getValue())
			return null;
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(picked.getTime());
		// Start 09, end 11 gives "09:00~11:00" after the date; the end always reads :00.
		return range ? date + String.format(Locale.CHINA, "~%02d:00", endWheel.getValue()) : date;
	}

	/** Colours the text of both buttons. */
	public void setButtonTextColor(int color) {
		frame.leftButton.setTextColor(color);
		frame.rightButton.setTextColor(color);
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
		void onLeftButtonClick(DatePickerDialog dialog);

		void onRightButtonClick(DatePickerDialog dialog);
	}
}
