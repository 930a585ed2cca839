/*
 * Stateless helpers used across screens: keyboard handling around touches, and formatting of
 * counts, sizes, distances, durations and chat times into display text. The number formats use a
 * fixed locale, so the decimal point is the same whatever the device language.
 */
package com.welvatro.xssh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类
 */
public class BaseUtil {

	/**
	 * Whether a touch should hide the soft keyboard: true when the focused view is an input box
	 * and the touch falls outside it.
	 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// The bounds are window coordinates, so the event's X and Y must be relative to the
			// window as well; a touch exactly on an edge counts as outside.
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// 点击的是输入框区域，保留点击EditText的事件
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		// A null view, or one that is not an input box, never hides the keyboard.
		return false;
	}

	/** 弹出软键盘 */
	public static void openKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Toggles, so this hides the keyboard again if it is already showing.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/** 关闭软键盘 */
	public static void closeKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 评价数量显示：10000 and above as tens of thousands with one decimal, e.g. 12345 gives
	 * "1.2万"; smaller counts as they are.
	 */
	public static String getCount(int count) {
		if (count >= 10000) {
			// Rounds half up at one decimal, so 99999 gives "10.0万".
			return String.format(Locale.US, "%.1f万", count / 10000.0);
		}
		return String.valueOf(count);
	}

	/**
	 * 缓存大小：bytes as kilobytes with two decimals, e.g. 1536 gives "1.50KB".
	 */
	public static String bytes2kb(long bytes) {
		// Dividing by 1024.0 keeps the fraction; 512 gives "0.50KB".
		return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
	}

	/**
	 * 距离显示：metres below 1000 as whole metres ("850米"), else kilometres with one decimal
	 * ("1.2公里").
	 */
	public static String transDistance(float distance) {
		if (distance < 1000) {
			// Rounding can reach 1000, so 999.6 gives "1000米".
			return Math.round(distance) + "米";
		}
		// For example 1234 gives "1.2公里".
		return String.format(Locale.US, "%.1f公里", distance / 1000);
	}

	/**
	 * 时长显示：seconds as "5分钟" or "1小时5分钟"; under a minute counts as "1分钟".
	 */
	public static String transDuration(long second) {
		// Adding 59 rounds up: 61 seconds gives 2 minutes, and 0 gives 0, which is lifted to 1
		// below.
		long minutes = (second + 59) / 60;
		if (minutes < 1) {
			minutes = 1;
		}
		if (minutes < 60) {
			return minutes + "分钟";
		}
		// 3900 seconds gives 65 minutes, so "1小时5分钟"; 3600 gives "1小时".
		long hours = minutes / 60;
		minutes = minutes % 60;
		return minutes == 0 ? hours + "小时" : hours + "小时" + minutes + "分钟";
	}

	/**
	 * 消息时间显示，server time "yyyy-MM-dd HH:mm:ss": today "HH:mm", yesterday "昨天 HH:mm", this
	 * year "MM-dd HH:mm", earlier "yyyy-MM-dd HH:mm". Text in another form is returned as it is.
	 */
	public static String transTimeChat(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			// Parsed, and later formatted, in the device's default time zone.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			// Day-of-year difference: 0 is today, 1 yesterday; a later time in the same year gives
			// a negative difference and the month-day form.
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return hm;
			}
			if (days == 1) {
				return "昨天 " + hm;
			}
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		// Reached only for another year; this catches a message from the last day of last year
		// read on the first day of this one.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// 跨年的昨天
		if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + hm;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
