/*
 * Converts between dp and pixels and reads the screen and status bar sizes, passing most of the
 * work to other helpers.
 */
package com.kp5000.Main.utils;

import android.content.Context;

import com.example.picture.utils.ScreenUtils;

/**
 * Screen sizes and dp/px conversion.
 */
public class SysUtil {

	public static int dip2px(Context context, float dpValue) {
		return Utils.dp2px(context, dpValue);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest whole number: 45 px at density 2.0
		// gives 22.5 + 0.5 = 23.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return ScreenUtils.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return ScreenUtils.getScreenHeight(context);
	}

	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the system has no such dimension, and in that case 0 is
		// returned as the height.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
