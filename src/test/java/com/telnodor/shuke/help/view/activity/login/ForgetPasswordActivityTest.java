/*
 * Follows the forgotten-password flow from the password login through the phone, code and reset
 * screens, reading the codes sent from the backend Store. A wrong code and two passwords that
 * differ are each rejected with a toast before the right values go through. At the end all three
 * screens are finishing, and the login endpoint accepts the new password.
 */
package com.telnodor.shuke.help.view.activity.login;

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

/** A forgotten password, from the password login: phone, SMS code, new password; then it logs in. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class ForgetPasswordActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theCodeLetsTheUserSetANewPassword() throws Exception {
        String phone = "13800000008";
        HelpSession.register(phone, "old8");
        // Registering leaves a code behind, so it is kept to tell it apart from the code the reset
        // screen asks for.
        String registerCode = Store.lastCode(phone);
        AccountPasswordLoginActivity login = Screens.start(AccountPasswordLoginActivity.class, null);
        Screens.tap(login, R.id.textView37);
        ForgetPasswordActivity forget = Screens.next(ForgetPasswordActivity.class);
        Screens.type(forget, R.id.editTextPhone, phone);
        Screens.tap(forget, R.id.textView32);
        ForgetPasswordCodeActivity code = Screens.next(ForgetPasswordCodeActivity.class);
        // The screen asks for a new code as it opens.
        Screens.until(() -> !registerCode.equals(Store.lastCode(phone)));

        // Picks a code that must be wrong: 111111 if the real one happens to be 000000, otherwise
        // 000000.
        Screens.type(code, R.id.editTextCode, "000000".equals(Store.lastCode(phone)) ? "111111" : "000000");
        Screens.tap(code, R.id.textView32);
        Screens.until(() -> "验证码错误".equals(Screens.toast()));
        Screens.type(code, R.id.editTextCode, Store.lastCode(phone));
        Screens.tap(code, R.id.textView32);
        ForgetPasswordResetActivity reset = Screens.next(ForgetPasswordResetActivity.class);

        Screens.type(reset, R.id.editTextPhone, "new8");
        Screens.type(reset, R.id.editTextPhone3, "other8");
        Screens.tap(reset, R.id.textView32);
        assertEquals("密码不一致", Screens.toast());
        Screens.type(reset, R.id.editTextPhone3, "new8");
        Screens.tap(reset, R.id.textView32);
        Screens.until(() -> "修改成功".equals(Screens.toast()));
        assertTrue(reset.isFinishing() && code.isFinishing() && forget.isFinishing());
        // Login with the new password must answer code "200", which shows the change reached the
        // server.
        assertEquals("200", HelpSession.post("api/login/mobileSmsLogin", "mobile=" + phone + "&type=1&password=new8")
                .getString("code"));
    }
}
