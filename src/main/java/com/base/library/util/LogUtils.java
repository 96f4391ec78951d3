/*
 * Wraps android.util.Log so that every call is skipped while the static debugEnabled flag is
 * false. logHelpInfo and logHelpError use the fixed tag "help_log".
 */
package com.base.library.util;

import android.util.Log;

public class LogUtils {
    /**
     * Public and mutable, defaulting to true; setting it to false silences all five methods.
     */
    public static boolean debugEnabled = true;


    // 输出控制台log
    public static void logInfo(String msg1, String msg2) {
        if (debugEnabled) {
            Log.i(msg1, msg2);
        }
    }

    // 输出控制台log
    public static void logHelpError(String msg) {
        if (debugEnabled) {
            Log.e("help_log", msg);
        }
    }

    // 输出控制台log
    public static void logDebug(String tag, String msg) {
        // Despite its name this logs at info level with Log.i, the same as logInfo and logTrace.
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    // 输出控制台log
    public static void logHelpInfo(String msg) {
        if (debugEnabled) {
            Log.i("help_log", msg);
        }
    }

    //输出控制台log(运行跟踪)
    public static void logTrace(String msg1, String msg2) {
        if (debugEnabled) {
            Log.i(msg1, msg2);
        }
    }

}
