// Stand-in for LeanCloud's com.avos.avoscloud.AVOSCloud: start-up of the SDK. It keeps the
// application context and the app's id and key; no server is contacted.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    private static Context applicationContext;
    private static String applicationId;
    private static String clientKey;

    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext();
        applicationId = appId;
        clientKey = appKey;
    }

    public static void setDebugLogEnabled(boolean enabled) {
    }

    public static Context getContext() {
        return applicationContext;
    }
}
