/*
 * Tests phone-and-code login from the welcome screen, through sendCode. After the code from the
 * backend Store is entered, where the user lands depends on the profile. A new phone goes to the
 * sex screen with its user info stored but not logged in. A phone whose sex and birthday were
 * already set on the server goes to the help home, logged in. The other tests cover a remembered
 * account that fills in the phone, and input that must send nothing.
 */
package com.telnodor.shuke.help.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.telnodor.shuke.help.view.activity.home.HomeActivity;

import backend.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Login by phone and SMS code from the welcome screen: a new phone becomes a user and goes on to
 * the profile set-up; a user whose profile is set up goes to the help home.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class PhoneLoginActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /**
     * Returns the code screen for the phone; the send button must be disabled before anything is
     * typed.
     */
    private PhoneLoginCodeActivity sendCode(String phone) throws Exception {
        WelcomeActivity welcome = Screens.start(WelcomeActivity.class, null);
        Screens.tap(welcome, R.id.textView4);
        PhoneLoginActivity login = Screens.next(PhoneLoginActivity.class);
        assertFalse(login.findViewById(R.id.textView32).isEnabled());
        Screens.type(login, R.id.editTextPhone1, phone);
        Screens.tap(login, R.id.textView32);
        return Screens.next(PhoneLoginCodeActivity.class);
    }

    @Test
    public void aNewPhoneLogsInByCodeAndGoesOnToTheProfileSetUp() throws Exception {
        PhoneLoginCodeActivity code = sendCode("13800000002");
        Screens.type(code, R.id.editTextPhone, Store.lastCode("13800000002"));
        Screens.tap(code, R.id.textView32);
        Screens.next(BasicMessageSexActivity.class);
        JSONObject me = HelpSession.post("api/app/user/MyInfo", "token=" + UserHelper.getToken()).getJSONObject("data");
        assertEquals("13800000002", me.getString("mobile"));
        assertEquals("13800000002", UserHelper.getUserInfo().getMobile());
        // The token and user info are already stored, yet the login does not count until the
        // profile is set up.
        assertFalse(LoginManager.isLoggedIn());
    }

    @Test
    public void aUserWithItsProfileSetUpGoesToTheHelpHome() throws Exception {
        String token = HelpSession.user("13800000003").getString("token");
        // sex=2 is what the app later reads as female, as this test's last assertion shows.
        HelpSession.post("api/app/user/setBirthAndSex", "token=" + token + "&sex=2&birthday=1990-01-01");
        PhoneLoginCodeActivity code = sendCode("13800000003");
        Screens.type(code, R.id.editTextPhone, Store.lastCode("13800000003"));
        Screens.tap(code, R.id.textView32);
        Screens.next(HomeActivity.class);
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("female", UserHelper.getUserInfo().getSex());
    }

    @Test
    public void aRememberedAccountIsSentToThePhoneLoginToVerifyItsPhone() throws Exception {
        HelpSession.login("13800000015");
        WelcomeActivity welcome = Screens.start(WelcomeActivity.class, null);
        // For a remembered account, textView4 reads login_this_account, and the phone screen opens
        // filled in with its button enabled.
        assertEquals(welcome.getString(R.string.login_this_account),
                ((TextView) welcome.findViewById(R.id.textView4)).getText().toString());
        Screens.tap(welcome, R.id.textView4);
        PhoneLoginActivity login = Screens.next(PhoneLoginActivity.class);
        assertEquals("13800000015", ((TextView) login.findViewById(R.id.editTextPhone1)).getText().toString());
        assertTrue(login.findViewById(R.id.textView32).isEnabled());
    }

    @Test
    public void anEmptyOrShortPhoneSendsNoCodeAndAWrongCodeLogsNoOneIn() throws Exception {
        PhoneLoginActivity login = Screens.start(PhoneLoginActivity.class, null);
        // Seven digits are too short, so the button stays disabled, just as it does for an empty
        // field.
        Screens.type(login, R.id.editTextPhone1, "1380000");
        assertFalse(login.findViewById(R.id.textView32).isEnabled());
        Screens.type(login, R.id.editTextPhone1, "");
        assertFalse(login.findViewById(R.id.textView32).isEnabled());

        PhoneLoginCodeActivity code = sendCode("13800000004");
        Screens.type(code, R.id.editTextPhone, "000000".equals(Store.lastCode("13800000004")) ? "111111" : "000000");
        Screens.tap(code, R.id.textView32);
        Screens.until(() -> "验证码错误".equals(Screens.toast()));
        // A wrong code must leave nothing behind: neither a token nor any user info.
        assertEquals("", UserHelper.getToken());
        assertNull(UserHelper.getUserInfo());
    }
}
