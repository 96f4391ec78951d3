/*
 * Covers two ways into the shared SMS code screen: other-account login and phone binding. Each one
 * enters a fresh phone, reads the code it was sent from the backend Store and submits it. The
 * login path must end on the family home with that phone as the stored user. The binding path must
 * end in a failed WeChat authorisation toast with no token stored.
 */
package com.telnodor.shuke.help.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.login.LoginManager;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Other-account login (phone and SMS code) from the welcome screen, and binding a phone: the code
 * goes with a WeChat sign-in, which the WeChat stand-in answers as not installed.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class OtherAccountLoginActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void anotherPhoneLogsInByCodeAndOpensTheFamilyHome() throws Exception {
        WelcomeActivity welcome = Screens.start(WelcomeActivity.class, null);
        Screens.tap(welcome, R.id.textView9);
        OtherAccountLoginActivity login = Screens.next(OtherAccountLoginActivity.class);
        Screens.type(login, R.id.editTextPhone, "13800000009");
        // No user is registered first: the code alone must be enough for this phone to log in.
        Screens.tap(login, R.id.textView32);
        OtherAccountLoginCodeActivity code = Screens.next(OtherAccountLoginCodeActivity.class);
        Screens.type(code, R.id.editTextCode, Store.lastCode("13800000009"));
        Screens.tap(code, R.id.textView32);
        Screens.next(KpHomeActivity.class);
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("13800000009", UserHelper.getUserInfo().getMobile());
    }

    @Test
    public void bindingAPhoneSendsTheCodeThenFindsNoWeChat() throws Exception {
        BindPhoneActivity bind = Screens.start(BindPhoneActivity.class, null);
        Screens.type(bind, R.id.editTextPhone1, "13800000010");
        Screens.tap(bind, R.id.textView32);
        OtherAccountLoginCodeActivity code = Screens.next(OtherAccountLoginCodeActivity.class);
        Screens.type(code, R.id.editTextCode, Store.lastCode("13800000010"));
        Screens.tap(code, R.id.textView32);
        // String.valueOf turns a missing toast into "null", so polling before any toast appears
        // does not throw.
        Screens.until(() -> String.valueOf(Screens.toast()).startsWith("Authorize Failure"));
        assertEquals("", UserHelper.getToken());
    }
}
