/*
 * Drives the family login screen through registration and password recovery, then checks the
 * outcome against the server rather than through the screens. In each flow the SMS code is read
 * from the backend store, typed in, and accepted, which opens KpReigsterTwoActivity; there the
 * same two field ids hold the password and its repeat. A flow counts as done only when both the
 * code screen and the password screen are finishing. passwordLogin then shows which password the
 * server accepts.
 */
package com.telnodor.shuke.help.view.activity.kp_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Register and forgotten password from the family login screen: phone and SMS code, then the password twice. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpReigsterActivityTest {

    /**
     * Runs after every test, whatever its outcome, to clear the process state the next test starts
     * from.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /**
     * Logs in over the API with phone, type=1 and password, and returns the answer's code field,
     * which the tests expect to be "200" on success.
     */
    private static String passwordLogin(String phone, String password) throws Exception {
        return HelpSession.post("api/login/mobileSmsLogin", "mobile=" + phone + "&type=1&password=" + password)
                .getString("code");
    }

    @Test
    public void aNewPhoneRegistersWithTheAgreementTickedAndCanThenLogIn() throws Exception {
        KpLoginActivity login = Screens.start(KpLoginActivity.class, null);
        Screens.tap(login, R.id.textView450);
        KpReigsterActivity register = Screens.next(KpReigsterActivity.class);
        Screens.type(register, R.id.kp_login_phone_cet, "13800000013");
        Screens.tap(register, R.id.textView453);
        // The code is requested asynchronously, so the test waits until the backend has stored a
        // code for this phone before reading it.
        Screens.until(() -> Store.lastCode("13800000013") != null);
        Screens.type(register, R.id.kp_login_password_cet, Store.lastCode("13800000013"));
        // This submit comes before textView448 is tapped, so it must be refused with the
        // zhucejidaibiaoninyiyuedu toast.
        Screens.tap(register, R.id.textView449);
        assertEquals(register.getString(R.string.zhucejidaibiaoninyiyuedu), Screens.toast());
        Screens.tap(register, R.id.textView448);
        Screens.tap(register, R.id.textView449);
        KpReigsterTwoActivity password = Screens.next(KpReigsterTwoActivity.class);

        // On this screen kp_login_phone_cet takes the password and kp_login_password_cet its
        // repeat; differing values must give the liangcimimabuyizhi toast.
        Screens.type(password, R.id.kp_login_phone_cet, "pw13");
        Screens.type(password, R.id.kp_login_password_cet, "pw31");
        Screens.tap(password, R.id.textView449);
        assertEquals(password.getString(R.string.liangcimimabuyizhi), Screens.toast());
        Screens.type(password, R.id.kp_login_password_cet, "pw13");
        Screens.tap(password, R.id.textView449);
        Screens.until(() -> password.isFinishing() && register.isFinishing());
        assertEquals("200", passwordLogin("13800000013", "pw13"));
    }

    @Test
    public void aForgottenPasswordIsSetAgainByCodeAndAnEmptyCodeIsRefused() throws Exception {
        HelpSession.register("13800000014", "old14");
        KpLoginActivity login = Screens.start(KpLoginActivity.class, null);
        Screens.type(login, R.id.kp_login_phone_cet, "13800000014");
        Screens.tap(login, R.id.textView448);
        KpForgetPasswordActivity forget = Screens.next(KpForgetPasswordActivity.class);
        // Registration already stored a code for this phone, so the wait below passes only once
        // the tap has stored a different, fresh one.
        String registerCode = Store.lastCode("13800000014");
        Screens.tap(forget, R.id.textView453);
        Screens.until(() -> !registerCode.equals(Store.lastCode("13800000014")));
        // With the code field still empty, submitting must be refused with the qingshuruyanzhengma
        // toast, and no password screen opens.
        Screens.tap(forget, R.id.textView449);
        assertEquals(forget.getString(R.string.qingshuruyanzhengma), Screens.toast());
        Screens.type(forget, R.id.kp_login_password_cet, Store.lastCode("13800000014"));
        Screens.tap(forget, R.id.textView449);
        KpReigsterTwoActivity password = Screens.next(KpReigsterTwoActivity.class);
        Screens.type(password, R.id.kp_login_phone_cet, "new14");
        Screens.type(password, R.id.kp_login_password_cet, "new14");
        Screens.tap(password, R.id.textView449);
        Screens.until(() -> password.isFinishing() && forget.isFinishing());
        assertEquals("200", passwordLogin("13800000014", "new14"));
        // The old password must now be refused, so the server answers something other than "200".
        assertTrue(!"200".equals(passwordLogin("13800000014", "old14")));
    }
}
