/*
 * Runs fingerprint identification through the Samsung Pass SDK. The constructor initialises the
 * SDK and records whether the feature is enabled and whether any finger is registered. doIdentify
 * and doCancelIdentify both post their SDK calls to the activity's UI thread, so they run in the
 * order they were posted. The identify listener saves the status from onFinished in a field, and
 * onCompleted maps it to a base-class outcome. This depends on onFinished arriving before
 * onCompleted.
 */
package com.kp.android.lib.fingerprintidentify.impl;

import android.app.Activity;

import com.kp.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

public class SamsungFingerprint extends BaseFingerprint {

    private SpassFingerprint spassFingerprint;
    /**
     * Holds the last status passed to onFinished and starts at -1, a value the mapping in
     * onCompleted treats as a failure.
     */
    private int finishStatus = -1;

    public SamsungFingerprint(Activity activity, FingerprintIdentifyExceptionListener exceptionListener) {
        super(activity, exceptionListener);
        try {
            Spass spass = new Spass();
            spass.initialize(this.activity);
            spassFingerprint = new SpassFingerprint(activity);

            setCanUseFingerprint(spass.isFeatureEnabled(0));
            setHasFingerprintEnrolled(spassFingerprint.hasRegisteredFinger());
        } catch (Throwable e) {
            onCatchException(e);
        }
    }

    @Override
    protected void doIdentify() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    spassFingerprint.startIdentify(new SpassFingerprint.IdentifyListener() {
                        public void onFinished(int eventStatus) {
                            finishStatus = eventStatus;
                        }
                        public void onReady() { }
                        public void onStarted() {  }
                        public void onCompleted() {
                            // Statuses 0 and 100 lead to onSucceed, and 4, 9, 12, 13 and 16 lead
                            // to onNotMatch. Any other value, including the initial -1, leads to
                            // onFailed with code 0 and an empty message.
                            switch (finishStatus) {
                                case 0:
                                case 100:
                                    onSucceed();
                                    break;
                                case 4:
                                case 9:
                                case 12:
                                case 13:
                                case 16:
                                    onNotMatch();
                                    break;
                                default:
                                    onFailed(0, "");
                                    break;
                            }
                        }
                    });
                } catch (Throwable e) {
                    // A failure while starting is reported through onFailed, just like an unmapped
                    // status.
                    onCatchException(e);
                    onFailed(0, "");
                }
            }
        });
    }

    @Override
    protected void doCancelIdentify() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This guards the case where the constructor threw before the fingerprint
                    // object was created.
                    if(spassFingerprint != null){
                        spassFingerprint.cancelIdentify();
                    }
                } catch (Throwable e) {
                    onCatchException(e);
                }
            }
        });
    }
}
