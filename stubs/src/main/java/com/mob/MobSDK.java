// Stand-in for MobTech's com.mob.MobSDK (ShareSDK/SecVerify core, not served): keeps the
// application context; the privacy-policy answer needs no server here.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static volatile Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
