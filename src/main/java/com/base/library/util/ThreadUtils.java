/*
 * Posts work to the main thread's looper or to one shared background thread, where tasks run one
 * at a time in submission order.
 */
package com.base.library.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtils
{
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Executor workExecutor = Executors.newSingleThreadExecutor();

	public static void runOnMain(Runnable action) {
		mainHandler.post(action);
	}

	public static void runOnBackground(Runnable action) {
		workExecutor.execute(action);
	}
}
