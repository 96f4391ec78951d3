package com.telnodor.shuke.help.util;

import android.content.Context;

import com.base.library.util.ScreenUtils2;

/**
 * Status bar measures for screens that draw under it.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils2.getStatusBarHeight(context);
    }
}
