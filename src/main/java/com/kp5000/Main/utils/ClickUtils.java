/*
 * Small static checks used around taps: a one-second tap throttle, a network connectivity test and
 * a two-minute freshness test.
 */
package com.kp5000.Main.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kp5000.Main.activity.BaseActivity;

public class ClickUtils {

    /**
     * Shared by every caller in the process, so an allowed tap anywhere blocks taps everywhere for
     * one second.
     */
    public static long lastClickTime = 0L;

    public static boolean isClickAllowed() {
        boolean result = false;
        long crtTime = System.currentTimeMillis();
        // The stored time moves only on an allowed tap. After an allowed tap at T, a tap at T+600
        // ms is refused and one at T+1000 ms is allowed.
        if (crtTime - lastClickTime >= 1000L) {
            result = true;
            lastClickTime = crtTime;
        }
        return result;
    }

    public static boolean isNetworkConnected(BaseActivity context) {
        boolean result = false;

        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(manager != null){
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (infos != null && infos.length > 0) {
                for(int i = 0; i < infos.length; i++){
                    // Returns true as soon as any network reports CONNECTED.
                    if(infos[i].getState() == NetworkInfo.State.CONNECTED){
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 2分钟内
     */
    public static boolean isWithinTwoMinutes(Long time) {
        if (time == null) return false;
        long currentTime = System.currentTimeMillis();
        // Times in the future also count; a time 120000 ms or less before now gives true.
        return currentTime <= time + (1000 * 60 * 2);
    }

}
