/*
 * Reads screen width, status bar height and density-scaled sizes from a Context's display and
 * resources.
 */
package com.base.library.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils2 {
   
    /**
     * 获取屏幕宽度(单位：像素)
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension status_bar_height by name and returns 0 when no such
        // resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static float dp2px(Context context, float dp) {
        // No rounding is done: 10 dp at density 2.0 gives 20.0 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
