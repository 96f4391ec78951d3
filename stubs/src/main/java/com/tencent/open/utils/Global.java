// Stand-in for the QQ SDK's com.tencent.open.utils.Global (not served): the context the SDK
// was created with (Tencent.createInstance); before that, the running application.
package com.tencent.open.utils;

import android.app.ActivityThread;
import android.content.Context;

public class Global {

    private static volatile Context context;

    public static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        Context c = context;
        return c != null ? c : ActivityThread.currentApplication();
    }

    public static String getPackageName() {
        Context c = getContext();
        return c == null ? "" : c.getPackageName();
    }
}
