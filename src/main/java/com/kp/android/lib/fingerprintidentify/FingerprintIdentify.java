package com.kp.android.lib.fingerprintidentify;

import android.app.Activity;

import com.kp.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.kp.android.lib.fingerprintidentify.impl.AndroidFingerprint;
import com.kp.android.lib.fingerprintidentify.impl.MeiZuFingerprint;
import com.kp.android.lib.fingerprintidentify.impl.SamsungFingerprint;

/**
 * Picks the device's fingerprint reader: Android's own when its hardware is there, otherwise the
 * Samsung or the Meizu one. The vendor readers are probed silently; the exception listener hears
 * only from the reader in use.
 */
public class FingerprintIdentify {

    private BaseFingerprint fingerprint;

    public FingerprintIdentify(Activity activity, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        AndroidFingerprint android = new AndroidFingerprint(activity, exceptionListener);
        if (android.isHardwareEnable()) {
            fingerprint = android;
            return;
        }
        SamsungFingerprint samsung = new SamsungFingerprint(activity, null);
        if (samsung.isHardwareEnable()) {
            samsung.setExceptionListener(exceptionListener);
            fingerprint = samsung;
            return;
        }
        MeiZuFingerprint meizu = new MeiZuFingerprint(activity, null);
        if (meizu.isHardwareEnable()) {
            meizu.setExceptionListener(exceptionListener);
            fingerprint = meizu;
            return;
        }
        fingerprint = android;
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        if (!isFingerprintEnable()) {
            return;
        }
        fingerprint.startIdentify(maxAvailableTimes, listener);
    }

    public void cancelIdentify() {
        fingerprint.cancelIdentify();
    }

    /** Hardware present and at least one finger enrolled. */
    public boolean isFingerprintEnable() {
        return fingerprint.isEnable();
    }

    public boolean isHardwareSupported() {
        return fingerprint.isHardwareEnable();
    }

    public boolean isFingerprintRegistered() {
        return fingerprint.isRegisteredFingerprint();
    }
}
