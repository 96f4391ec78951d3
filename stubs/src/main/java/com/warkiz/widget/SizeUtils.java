// Stand-in for com.warkiz.widget.SizeUtils: dp2px(context, dp) is the value in pixels.
package com.warkiz.widget;

import android.content.Context;

public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
