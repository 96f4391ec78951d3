/*
 * Connects the compat fingerprint manager to the BaseFingerprint lifecycle. The constructor checks
 * for hardware and enrolled fingerprints. doIdentify starts one authentication and passes its
 * callbacks on to the base class as success, non-match or error. doCancelIdentify stops that
 * authentication through the shared cancellation signal. Every Throwable goes to onCatchException,
 * so a failed probe leaves the capability flags unset instead of throwing.
 */
package com.kp.android.lib.fingerprintidentify.impl;

import android.app.Activity;
import androidx.core.os.CancellationSignal;

import com.kp.android.lib.fingerprintidentify.aosp.FingerprintManagerCompat;
import com.kp.android.lib.fingerprintidentify.base.BaseFingerprint;

public class AndroidFingerprint extends BaseFingerprint {

    /**
     * A new signal is created for each identify call and cleared on cancel, so null means no
     * authentication was started or it has already been cancelled here.
     */
    private CancellationSignal cancellationSignal;
    private FingerprintManagerCompat fingerprintManager;

    public AndroidFingerprint(Activity activity, FingerprintIdentifyExceptionListener exceptionListener) {
        super(activity, exceptionListener);
        try {
            fingerprintManager = FingerprintManagerCompat.from(activity);
            setCanUseFingerprint(fingerprintManager.isHardwareDetected());
            setHasFingerprintEnrolled(fingerprintManager.hasEnrolledFingerprints());
        } catch (Throwable e) {
            onCatchException(e);
        }
    }

    @Override
    protected void doIdentify() {
        try {
            cancellationSignal = new CancellationSignal();
            // The crypto object is null, the flags are 0 and the handler is null, so success only
            // reports a matching finger and unlocks no key.
            fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    AndroidFingerprint.this.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    AndroidFingerprint.this.onNotMatch();
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    super.onAuthenticationError(errMsgId, errString);
                    AndroidFingerprint.this.onFailed(errMsgId, errString);
                }
            }, null);
        } catch (Throwable e) {
            // A failure to start is reported as an error with code 0 and an empty message, so
            // callers still get a final outcome.
            onCatchException(e);
            onFailed(0, "");
        }
    }

    @Override
    protected void doCancelIdentify() {
        try {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                // Clearing the field turns a second cancel into a no-op.
                cancellationSignal = null;
            }
        } catch (Throwable e) {
            onCatchException(e);
        }
    }

    @Override
    protected boolean isRetryAllowed() {
        return false;
    }
}
