// Stand-in for the Samsung Pass SDK's com.samsung.android.sdk.pass.SpassFingerprint (not
// served). No fingerprint hardware: no finger is registered and identifying is not supported.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public void startIdentify(IdentifyListener listener) {
        throw new UnsupportedOperationException("No fingerprint hardware");
    }

    public void cancelIdentify() {
    }
}
