/*
 * Drives the account-and-password login screen the way a user does, against the runner's backend.
 * A registered phone and password must reach the family home and leave a token that the server's
 * MyInfo accepts. A blank phone, a blank password, an unticked agreement or a wrong password must
 * each stop with a message and leave no token. Each test registers its own phone number, so the
 * tests share no user.
 */
package com.telnodor.shuke.help.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.login.LoginManager;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Login by account and password from the welcome screen, and the checks made before it is sent. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class AccountPasswordLoginActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /**
     * The screen is opened from the welcome screen's textView11 rather than started directly, so
     * that step of the navigation is covered too.
     */
    private AccountPasswordLoginActivity open() throws Exception {
        WelcomeActivity welcome = Screens.start(WelcomeActivity.class, null);
        Screens.tap(welcome, R.id.textView11);
        return Screens.next(AccountPasswordLoginActivity.class);
    }

    @Test
    public void theRightPasswordLogsInAndOpensTheFamilyHome() throws Exception {
        HelpSession.register("13800000006", "secret6");
        AccountPasswordLoginActivity login = open();
        Screens.type(login, R.id.editTextPhone, "13800000006");
        Screens.type(login, R.id.editTextPassword, "secret6");
        Screens.tap(login, R.id.textView32);
        Screens.next(KpHomeActivity.class);
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("13800000006", UserHelper.getUserInfo().getMobile());
        // The token is checked on the server as well: MyInfo called with it must answer with the
        // same mobile.
        assertEquals("13800000006", HelpSession.post("api/app/user/MyInfo", "token=" + UserHelper.getToken())
                .getJSONObject("data").getString("mobile"));
    }

    @Test
    public void anEmptyFieldAnUntickedAgreementOrAWrongPasswordLogsNoOneIn() throws Exception {
        HelpSession.register("13800000007", "secret7");
        AccountPasswordLoginActivity login = open();
        // Two spaces must count as an empty phone, so the phone prompt is expected here.
        Screens.type(login, R.id.editTextPhone, "  ");
        Screens.type(login, R.id.editTextPassword, "secret7");
        Screens.tap(login, R.id.textView32);
        assertEquals(login.getString(R.string.qingshurushoujihao), Screens.toast());
        Screens.type(login, R.id.editTextPhone, "13800000007");
        Screens.type(login, R.id.editTextPassword, " ");
        Screens.tap(login, R.id.textView32);
        assertEquals(login.getString(R.string.qingshurumima), Screens.toast());

        Screens.type(login, R.id.editTextPassword, "secret7");
        // textView38 starts ticked: this first tap unticks it, so login shows the dialog, and the
        // second tap ticks it again, so the wrong password reaches the server.
        Screens.tap(login, R.id.textView38);
        Screens.tap(login, R.id.textView32);
        assertNotNull(Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请勾选协议"));
        Screens.tap(login, R.id.textView38);

        Screens.type(login, R.id.editTextPassword, "wrong");
        Screens.tap(login, R.id.textView32);
        // The server's refusal arrives later, so the toast is polled for instead of being read
        // once.
        Screens.until(() -> "账号或密码错误".equals(Screens.toast()));
        assertEquals("", UserHelper.getToken());
    }
}
