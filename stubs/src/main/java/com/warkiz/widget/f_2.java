// Stand-in for com.warkiz.widget.SizeUtils under its shrunk name f: a(context, dp) is dp2px.
package com.warkiz.widget;

import android.content.Context;

public final class f_2 {
    private f_2() {
    }

    public static int a(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
