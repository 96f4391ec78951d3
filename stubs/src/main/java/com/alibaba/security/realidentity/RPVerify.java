// Stand-in for Alibaba Cloud real-person verification's com.alibaba.security.realidentity.RPVerify
// (not served). The face check needs the camera flow and the verification service, neither of
// which is here: every verification finishes as not passed (AUDIT_NOT), on the main thread.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPVerify {

    private static final String CODE_NOT_VERIFIED = "-1";
    private static final String MSG_NOT_VERIFIED = "Real-person verification is not available";

    public static void start(Context context, String verifyToken, RPEventListener listener) {
        finishNotVerified(listener);
    }

    public static void startByNative(Context context, String verifyToken, RPEventListener listener) {
        finishNotVerified(listener);
    }

    private static void finishNotVerified(final RPEventListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(RPResult.AUDIT_NOT, CODE_NOT_VERIFIED, MSG_NOT_VERIFIED);
            }
        });
    }
}
