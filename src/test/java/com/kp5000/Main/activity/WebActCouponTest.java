/*
 * Builds WebAct from intents like the scanner's and calls a new KpJavaScriptInterface the way the
 * page's script would. The coupon id comes from the quanId extra. The login token comes back only
 * for a url under APIFactory.baseUrl, and is null for an outside shop page. App.token is static,
 * so the after hook clears it before the shared reset.
 */
package com.kp5000.Main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.kp5000.Main.App;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.api.APIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A scanned code opens its page: a coupon's page reads the coupon's id; the login only the app's own pages read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class WebActCouponTest {

    @After
    public void clearProcessState() throws Exception {
        // Clearing the static token keeps one test's login from reaching the next test.
        App.token = null;
        TestHost.clearProcessState();
    }

    @Test
    public void pageReadsTheCouponIdTheScannerPassesOn() {
        // The extras MipcaActivityCapture sends when it was opened for a coupon.
        Intent intent = new Intent(App.getAppContext(), WebAct.class)
                .putExtra("url", "https://coupon.example/use")
                .putExtra("quanId", "c-42");
        WebAct web = Robolectric.buildActivity(WebAct.class, intent).setup().get();

        // The interface is made on the built activity's webView, so getCouponsId reads the intent
        // that this activity was started with.
        assertEquals("c-42", new KpJavaScriptInterface(web.webView, web).getCouponsId());
    }

    @Test
    public void onlyTheAppsOwnPagesReadTheLogin() {
        // Both builds use the same token and differ only in url, so the null followed by "t-7"
        // shows that the url decides.
        App.token = "t-7";
        Intent scanned = new Intent(App.getAppContext(), WebAct.class).putExtra("url", "https://shop.example/menu");
        WebAct web = Robolectric.buildActivity(WebAct.class, scanned).setup().get();
        assertNull(new KpJavaScriptInterface(web.webView, web).getToken());

        // Joining baseUrl and a path gives a url that counts as one of the app's own pages.
        Intent own = new Intent(App.getAppContext(), WebAct.class).putExtra("url", APIFactory.baseUrl + "/protocol/free_pay.htm");
        web = Robolectric.buildActivity(WebAct.class, own).setup().get();
        assertEquals("t-7", new KpJavaScriptInterface(web.webView, web).getToken());
    }
}
