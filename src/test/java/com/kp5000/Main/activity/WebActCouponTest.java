package com.kp5000.Main.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.kp5000.Main.App;
import com.kp5000.Main.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A coupon scanned from the coupon list opens its page, and the page reads the coupon's id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class WebActCouponTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void pageReadsTheCouponIdTheScannerPassesOn() {
        // The extras MipcaActivityCapture sends when it was opened for a coupon.
        Intent intent = new Intent(App.getAppContext(), WebAct.class)
                .putExtra("url", "https://coupon.example/use")
                .putExtra("quanId", "c-42");
        WebAct web = Robolectric.buildActivity(WebAct.class, intent).setup().get();

        assertEquals("c-42", new KpJavaScriptInterface(web.webView, web).getCouponsId());
    }
}
