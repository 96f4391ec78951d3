// Stand-in for MobTech SecVerify's com.mob.secverify.ui.AgreementPage (not served): the SDK's
// own page that shows an agreement URL. The SDK's page activity is not part of this build, so
// show() keeps the request and opens nothing; the app opens its own web screen beside it.
package com.mob.secverify.ui;

import android.content.Context;
import android.content.Intent;

public class AgreementPage {

    private Intent request;

    public void show(Context context, Intent intent) {
        request = intent;
    }
}
