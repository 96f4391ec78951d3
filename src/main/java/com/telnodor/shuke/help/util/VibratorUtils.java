/*
 * Looks up the system Vibrator on each call, keeps it in a static field, and vibrates once for the
 * given milliseconds.
 */
package com.telnodor.shuke.help.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

    private static Vibrator vibrator;

    public static void vibrate2(Context context, int milliseconds) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
