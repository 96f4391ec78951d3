// Stand-in for MobTech SecVerify's com.mob.secverify.SecVerify (one-key sign-in through the
// mobile operator; not served). There is no SIM and no operator gateway here, so pre-verify
// and verify report failure to their callbacks (on the main thread) and the operator's sign-in
// page never opens; the settings are kept as given.
package com.mob.secverify;

import android.os.Handler;
import android.os.Looper;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.ui.component.LoginAdapter;

public class SecVerify {

    /** The code and text reported when no operator can be reached. */
    static final int NO_OPERATOR = -1;
    static final String NO_OPERATOR_MESSAGE = "No SIM card or mobile operator available for one-key sign-in";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static int timeOut;
    private static boolean autoFinish = true;
    private static boolean debugMode;
    private static String adapterFullName;
    private static Class<? extends LoginAdapter> adapterClass;
    private static OAuthPageEventCallback pageEventCallback;

    public static void setTimeOut(int millis) {
        timeOut = millis;
    }

    public static void autoFinishOAuthPage(boolean autoFinishPage) {
        autoFinish = autoFinishPage;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setAdapterFullName(String className) {
        adapterFullName = className;
    }

    public static void setAdapterClass(Class<? extends LoginAdapter> cls) {
        adapterClass = cls;
    }

    public static void OtherOAuthPageCallBack(OAuthPageEventCallback callback) {
        pageEventCallback = callback;
    }

    public static void preVerify(final OperationCallback<?> callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new VerifyException(NO_OPERATOR, NO_OPERATOR_MESSAGE));
            }
        });
    }

    public static void verify(final VerifyCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new VerifyException(NO_OPERATOR, NO_OPERATOR_MESSAGE));
            }
        });
    }

    /** Closes the operator's sign-in page; it never opens here, so there is nothing to close. */
    public static void finishOAuthPage() {
    }
}
