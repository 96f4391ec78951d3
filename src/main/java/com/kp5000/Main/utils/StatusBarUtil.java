/*
 * Reads the platform's "status_bar_height" dimension from the android package through the given
 * activity's resources and returns it in pixels.
 */
package com.kp5000.Main.utils;

import androidx.appcompat.app.AppCompatActivity;

public class StatusBarUtil {
    private AppCompatActivity activity;
    public final int requestCode = 112;
    public StatusBarUtil(AppCompatActivity activity){
        this.activity = activity;
    }

    public  int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the name is not found, and getDimensionPixelSize then
        // throws Resources.NotFoundException instead of returning 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = activity.getResources().getDimensionPixelSize(resourceId);
        return result;
    }


}
