/*
 * Stores the application context in a static field during onCreate so code without a Context can
 * reach it; both getters return null until then.
 */
package com.base.library.net;

import android.app.Application;
import android.content.Context;

public class AppContextProvider extends Application {

    private static Context appContext;
    public static final String TAG = AppContextProvider.class.getSimpleName();

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
