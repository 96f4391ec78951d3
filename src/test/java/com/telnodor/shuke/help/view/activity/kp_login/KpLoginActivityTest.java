/*
 * Robolectric tests log in on the family login screen, started directly. One logs in by password
 * after an empty phone is refused. Another logs in by SMS code on the code screen after a wrong
 * code is refused. The last checks that a typed phone survives pause and resume.
 */
package com.telnodor.shuke.help.view.activity.kp_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.login.LoginManager;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The family login screen (nothing in the app starts it): by password, and by SMS code from it. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpLoginActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void thePasswordLogsInAndAnEmptyPhoneIsRefusedFirst() throws Exception {
        // Registers the account first, so the password login has a user to match.
        HelpSession.register("13800000011", "secret11");
        KpLoginActivity login = Screens.start(KpLoginActivity.class, null);
        Screens.tap(login, R.id.textView449);
        // Tapping login with no phone shows the please-enter-phone string as a toast and stays on
        // the screen.
        assertEquals(login.getString(R.string.qingshurushoujihao), Screens.toast());
        Screens.type(login, R.id.kp_login_phone_cet, "13800000011");
        Screens.type(login, R.id.kp_login_password_cet, "secret11");
        Screens.tap(login, R.id.textView449);
        Screens.next(KpHomeActivity.class);
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("13800000011", UserHelper.getUserInfo().getMobile());
    }

    @Test
    public void theSmsCodeLogsInAndAWrongOneDoesNot() throws Exception {
        KpLoginActivity login = Screens.start(KpLoginActivity.class, null);
        Screens.tap(login, R.id.kp_login_phone_icon_iv);
        KpPhoneCodeLoginActivity code = Screens.next(KpPhoneCodeLoginActivity.class);
        Screens.tap(code, R.id.textView453);
        assertEquals(code.getString(R.string.qingshurushoujihao), Screens.toast());
        Screens.type(code, R.id.kp_login_phone_cet, "13800000012");
        Screens.tap(code, R.id.textView453);
        // The code is issued through the backend, so the test waits until Store records one for
        // the phone.
        Screens.until(() -> Store.lastCode("13800000012") != null);

        // Types a code sure to differ from the issued one: 111111 when the issued code is 000000,
        // otherwise 000000.
        Screens.type(code, R.id.kp_login_password_cet, "000000".equals(Store.lastCode("13800000012")) ? "111111" : "000000");
        Screens.tap(code, R.id.textView449);
        Screens.until(() -> "验证码错误".equals(Screens.toast()));
        // A refused code stores no token, leaving it empty.
        assertEquals("", UserHelper.getToken());

        Screens.type(code, R.id.kp_login_password_cet, Store.lastCode("13800000012"));
        Screens.tap(code, R.id.textView449);
        Screens.next(KpHomeActivity.class);
        assertEquals("13800000012", UserHelper.getUserInfo().getMobile());
    }

    @Test
    public void aTypedPhoneStaysWhenTheScreenResumes() throws Exception {
        HelpSession.login("13800000013");
        ActivityController<KpLoginActivity> login = Robolectric.buildActivity(KpLoginActivity.class).setup();
        Screens.type(login.get(), R.id.kp_login_phone_cet, "13800000014");
        // Pausing and resuming the same activity must keep the typed phone, so it is compared
        // after resume.
        login.pause().resume();
        assertEquals("13800000014", ((TextView) login.get().findViewById(R.id.kp_login_phone_cet)).getText().toString());
    }
}
