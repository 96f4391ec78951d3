// Stand-in for me.bzcoder.easyglide.util.DisplayUtils: dp to px.
package me.bzcoder.easyglide.util;

import android.content.Context;

public class DisplayUtils {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
