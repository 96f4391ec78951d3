package com.kp5000.Main.utils;

import android.content.Context;

/**
 * Screen measures that dialogs use to place themselves under the status bar.
 */
public class Screens {

	/**
	 * The status bar's height in pixels, or 0 where the platform gives none.
	 */
	public static int getStatusBarHeight(Context context) {
		return SysUtil.getStatusBarHeight(context);
	}
}
