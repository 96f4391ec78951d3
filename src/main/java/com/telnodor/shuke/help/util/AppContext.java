/*
 * Keeps one application-wide Context in a static field, set by init from the given context's
 * application context rather than the context itself; getContext throws until init has stored it.
 */
package com.telnodor.shuke.help.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Objects;

/**
 * 全局获取Context
 * 在其他地方获取Context等同于 -> 获取Application
 */
public class AppContext {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static Context getContext() {
        return Objects.requireNonNull(appContext, "请先调用init()方法");
    }

    public static void init(Context context) {
        AppContext.appContext = context.getApplicationContext();
        AppInitializer.init(context);
    }
}
