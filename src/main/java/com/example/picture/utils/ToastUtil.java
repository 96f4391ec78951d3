/*
 * Holds the context and the last toast in static fields. show cancels the previous toast before
 * showing a new one, and does nothing before init or after release.
 */
package com.example.picture.utils;

import android.content.Context;
import android.widget.Toast;

/** Toasts of the picker screens: init with the screen's context, release when it goes. */
public class ToastUtil {

    private static Context context;
    private static Toast toast;

    public static void init(Context context) {
        // The application context is kept so that the static field does not hold on to an
        // activity.
        ToastUtil.context = context.getApplicationContext();
    }

    public static void release() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
        context = null;
    }

    public static void show(String message) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(String message) {
        show(message);
    }
}
