/*
 * Static helpers that read the display metrics and the status bar height once and keep them in
 * static fields for later calls. The size getters call initMetrics, which fills screenWidth,
 * screenHeight and density from the default display only while either size is still zero or less.
 */
package com.telnodor.shuke.help.view.fivefamily;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenUtils2 {

	private static int screenHeight;
	private static int screenWidth;
	 
	private static float density;
	private static int statusBarHeight;

	public static int getScreenWidth(Context context) {
		initMetrics(context);
		return screenHeight;
	}

	public static int getScreenHeight(Context context) {
		initMetrics(context);
		return screenWidth;
	}
	
	
	

	public static int getStatusBarHeight(Context context) {
		// A cached zero counts as unknown, so the lookup repeats on each call until it yields a
		// nonzero height.
		if (statusBarHeight == 0) {
			try {
				// Reads the status_bar_height resource id by reflection on the platform's internal
				// dimen class, then resolves that id to pixels.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
				// The fallback uses the top of the window's visible frame; it casts context to
				// Activity, so any other context type throws here.
				Rect frame = new Rect();
				((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				statusBarHeight = frame.top;
			}
		}
		return statusBarHeight;
	}

	@SuppressWarnings("deprecation")
	public static void initMetrics(Context context) {
		if (context != null)
			if (screenWidth <= 0 || screenHeight <= 0) {
				DisplayMetrics metrics = new DisplayMetrics();
				((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
				screenWidth = metrics.widthPixels;
				screenHeight = metrics.heightPixels;
				density = metrics.densityDpi;
				// 密度等级，计算后未使用
				int densityLevel;
				if (density < 240)
					densityLevel = -1;
				else
				if (density == 240)
				{
					densityLevel = 0;
				} else
				{
					densityLevel = 1;
				}
			}
	}
}
