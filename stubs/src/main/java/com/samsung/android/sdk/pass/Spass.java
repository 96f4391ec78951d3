// Stand-in for the Samsung Pass SDK's com.samsung.android.sdk.pass.Spass (not served). There is
// no Samsung fingerprint hardware here: initialize reports the device as not supported.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class Spass {

    public void initialize(Context context) {
        throw new UnsupportedOperationException("Samsung Pass is not supported on this device");
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
