/*
 * Shows toasts from any thread by posting each request to a handler on the main looper, which
 * reuses one static Toast. When an activity has been registered with init or setActivity, the
 * toast uses a custom view inflated from R.layout.toast_view; otherwise it shows plain text.
 * release clears that activity, and cancel hides the current toast and discards it.
 */
package com.kp5000.Main.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;

public class ToastUtil {

    private static Toast toast = null;
    static View toastView;
    static TextView toastTextView;
    static BaseActivity activity;

    /**
     * Of the message fields, arg2 carries the requested duration and obj carries the text; arg1 is
     * not read.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            int duration = msg.arg2;

            // The toast is created once and reused until cancel clears it; the duration is
            // applied on every call.
            if (toast == null) {
                Context context = App.getAppContext();
                toast = Toast
                        .makeText(context, content,
                                duration < Toast.LENGTH_LONG ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            // Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1, so 0 or any negative value shows a
            // short toast and every value from 1 up shows a long one.
            toast.setDuration(duration < Toast.LENGTH_LONG ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);

            if (activity != null) {
                // The custom view is inflated once, from the first registered activity, and stays
                // in the static fields even after release.
                if (toastView == null) {
                    toastView = activity.getLayoutInflater().inflate(R.layout.toast_view, null);
                    toastTextView = (TextView) toastView.findViewById(R.id.tv_toast_txt);
                }
                toastTextView.setText(content);
                toast.setView(toastView);
            } else if (toastView != null && toast.getView() == toastView) {
                toastTextView.setText(content);
            } else {
                toast.setText(content);
            }
            toast.show();
        }
    };

    public static void setActivity(BaseActivity activity) {
        ToastUtil.activity = activity;
    }

    public static void init(BaseActivity activity) {
        setActivity(activity);
    }

    public static void release() {
        setActivity(null);
    }

    public static void showShort(String message) {
        show(message);
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void show(String message) {
        showWithDuration(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        showWithDuration(message, Toast.LENGTH_LONG);
    }

    public static void showWithDuration(String message, int duration) {
        handler.sendMessage(handler.obtainMessage(0, Toast.LENGTH_SHORT, duration, message));
    }

    /**
     * Unlike show, this runs directly on the calling thread rather than through the handler.
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

}
