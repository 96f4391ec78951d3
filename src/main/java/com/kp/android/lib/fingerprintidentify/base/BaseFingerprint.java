package com.kp.android.lib.fingerprintidentify.base;

import android.app.Activity;

/**
 * One way of reading a fingerprint. A subclass probes the hardware in its constructor (through
 * setCanUseFingerprint and setHasFingerprintEnrolled), starts and stops a reading in doIdentify
 * and doCancelIdentify, and reports each reading through onSucceed, onNotMatch or onFailed. The
 * listener gets onNotMatch with the attempts left until maxAvailableTimes non-matches have been
 * seen; the last one ends the identify with onFailed.
 */
public abstract class BaseFingerprint {

    protected Activity activity;
    private FingerprintIdentifyExceptionListener exceptionListener;
    private FingerprintIdentifyListener identifyListener;

    private boolean canUseFingerprint;
    private boolean hasFingerprintEnrolled;

    private int maxAvailableTimes = 3;
    private int numberOfFailures;
    private boolean isCanceled;

    public BaseFingerprint(Activity activity, FingerprintIdentifyExceptionListener exceptionListener) {
        this.activity = activity;
        this.exceptionListener = exceptionListener;
    }

    public void startIdentify(int maxAvailableTimes, FingerprintIdentifyListener listener) {
        this.maxAvailableTimes = maxAvailableTimes;
        this.identifyListener = listener;
        this.numberOfFailures = 0;
        this.isCanceled = false;
        doIdentify();
    }

    public void cancelIdentify() {
        isCanceled = true;
        doCancelIdentify();
    }

    protected void onSucceed() {
        if (isCanceled) {
            return;
        }
        if (identifyListener != null) {
            identifyListener.onSucceed();
        }
        cancelIdentify();
    }

    protected void onNotMatch() {
        if (isCanceled) {
            return;
        }
        numberOfFailures++;
        if (numberOfFailures < maxAvailableTimes) {
            if (identifyListener != null) {
                identifyListener.onNotMatch(maxAvailableTimes - numberOfFailures);
            }
            if (isRetryAllowed()) {
                doIdentify();
            }
            return;
        }
        onFailed(0, "");
    }

    protected void onFailed(int code, CharSequence reason) {
        if (isCanceled) {
            return;
        }
        if (identifyListener != null) {
            identifyListener.onFailed(code, reason);
        }
        cancelIdentify();
    }

    protected void onCatchException(Throwable exception) {
        if (exceptionListener != null && exception != null) {
            exceptionListener.onCatchException(exception);
        }
    }

    /** Whether a non-match needs doIdentify again (a reading that goes on by itself does not). */
    protected boolean isRetryAllowed() {
        return true;
    }

    protected abstract void doIdentify();

    protected abstract void doCancelIdentify();

    public boolean isEnable() {
        return canUseFingerprint && hasFingerprintEnrolled;
    }

    public boolean isHardwareEnable() {
        return canUseFingerprint;
    }

    public boolean isRegisteredFingerprint() {
        return hasFingerprintEnrolled;
    }

    protected void setCanUseFingerprint(boolean canUseFingerprint) {
        this.canUseFingerprint = canUseFingerprint;
    }

    protected void setHasFingerprintEnrolled(boolean hasFingerprintEnrolled) {
        this.hasFingerprintEnrolled = hasFingerprintEnrolled;
    }

    public void setExceptionListener(FingerprintIdentifyExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    public interface FingerprintIdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(int code, CharSequence reason);
    }

    public interface FingerprintIdentifyExceptionListener {
        void onCatchException(Throwable exception);
    }
}
