/*
 * Wraps a fingerprint service from com.fingerprints.service that is opened when needed and
 * released when idle. The constructor opens it once to set two flags, then releases it.
 * Fingerprints are usable when the service opened and the manufacturer string matches, and
 * enrolled when at least one stored id exists. doIdentify opens a new instance and matches against
 * every enrolled id. doCancelIdentify releases that instance.
 */
package com.kp.android.lib.fingerprintidentify.impl;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.fingerprints.service.FingerprintManager;
import com.kp.android.lib.fingerprintidentify.base.BaseFingerprint;

public class MeiZuFingerprint extends BaseFingerprint {

    private FingerprintManager fingerprintManager;

    public MeiZuFingerprint(Activity activity, FingerprintIdentifyExceptionListener exceptionListener) {
        super(activity, exceptionListener);
        try {
            fingerprintManager = FingerprintManager.open();
            if(fingerprintManager != null){
                setCanUseFingerprint(isMeizuDevice(Build.MANUFACTURER));
                int[] fingerIds = fingerprintManager.getIds();
                setHasFingerprintEnrolled(fingerIds != null && fingerIds.length > 0);
            }
        } catch (Throwable e) {
            onCatchException(e);
        }
        // This runs even when open returned null or threw, because releaseFingerprint skips a null
        // manager.
        releaseFingerprint();
    }

    private boolean isMeizuDevice(String manufacturer){
        // The substring test ignores case, and an empty or null manufacturer gives false.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("MEIZU");
    }

    @Override
    protected void doIdentify() {
        try {
            // The service is reopened here because the constructor already released its instance.
            fingerprintManager = FingerprintManager.open();
            // All enrolled ids are passed as the allowed set, so a match with any of them counts
            // as success whatever isBackup says.
            fingerprintManager.startIdentify(new FingerprintManager.IdentifyCallback() {
                @Override
                public void onIdentified(int fingerId, boolean isBackup) {
                    onSucceed();
                }
                @Override
                public void onNoMatch() {
                    onNotMatch();
                }
            }, fingerprintManager.getIds());
        } catch (Throwable e) {
            onCatchException(e);
            onFailed(0, "");
        }
    }

    @Override
    protected void doCancelIdentify() {
        releaseFingerprint();
    }

    private void releaseFingerprint(){
        try {
            if (fingerprintManager != null) {
                fingerprintManager.release();
            }
        } catch (Throwable e) {
            onCatchException(e);
        }
    }
}
