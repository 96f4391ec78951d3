// Stand-in for com.cjt2325.cameralibrary.util.ScreenUtils (shrunk name b = getScreenWidth).
package com.cjt2325.cameralibrary.util;

import android.content.Context;

public class ScreenUtils {
    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
