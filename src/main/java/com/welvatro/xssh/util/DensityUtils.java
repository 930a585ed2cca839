/*
 * Static helpers reading the display metrics of a context's resources for dp-to-pixel conversion
 * and the screen size in pixels.
 */
package com.welvatro.xssh.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class DensityUtils {

	/**
	 * dp转px，四舍五入
	 */
	public static int dp2px(Context context, float dpVal) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 then truncating rounds non-negative values: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (dpVal * density + 0.5f);
	}

	/** 屏幕宽度(px) */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/** 屏幕高度(px) */
	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
}
