/*
 * Shows messages through one shared Toast, reusing it and only swapping its text, so a new message
 * replaces the one on screen.
 */
package com.base.library.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.base.library.net.AppContextProvider;

public class ToastUtils {
	private static Toast toast;
	private static boolean enabled = true;
	public static void showToast(final Context context, final CharSequence text, final int duration) {
		if (enabled) {
			if (toast == null) {
				// The context and duration are used only when the shared toast is first created;
				// later calls keep that first duration.
				toast = Toast.makeText(context, text, duration);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}

	public static void showToastOnUiThread(final Context context, final CharSequence text) {
		// Creating and updating the toast happens inside a task posted to the main thread, so
		// callers may be on any thread.
		ThreadUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				if (enabled) {
					if (toast == null) {
						toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
					} else {
						toast.setText(text);
					}
					toast.show();
				}
			}
		});
	}

	public static void showResToast(int msgResId) {
		if (toast == null) {
			toast = Toast.makeText(AppContextProvider.getAppContext(), msgResId, Toast.LENGTH_SHORT);
			// The toast is centred only if this method creates it; one made earlier elsewhere
			// keeps its gravity. This relies on AppContextProvider's onCreate having run.
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.setText(msgResId);
		toast.show();
	}

	public static void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(AppContextProvider.getAppContext(), msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.setText(msg);
		toast.show();
	}
}
