/*
 * Reaches the SMS code page through settings and account security, then changes the login password
 * in two steps. The code is never made up. The test notes the last code stored for the phone, taps
 * send, waits for a different code to appear and types that one. After a mismatched pair is
 * refused, a matching pair is saved, and the new password is proven by a login request to the
 * backend.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.toast;
import static com.telnodor.shuke.help.Screens.type;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.person.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Settings, account security: the login password is changed with an SMS code, and logs in afterwards. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpChangePwdActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void loginPasswordChangesWithTheSmsCode() throws Exception {
        String phone = "13800000031";
        HelpSession.login(phone);
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        tap(home, R.id.kp_home_tab_five);
        // Drains the main looper directly so that the me tab's entries exist before my_cl_8 is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.my_cl_8);
        SettingActivity settings = next(SettingActivity.class);
        tap(settings, R.id.constraintLayout7);
        UserSafeActivity safe = next(UserSafeActivity.class);
        tap(safe, R.id.ll2);
        KpGetCodeActivity code = next(KpGetCodeActivity.class);

        tap(code, R.id.tvSubmit);
        assertEquals("验证码", toast()); // no code typed
        // Taken before the send tap so that a code left by an earlier send is not mistaken for the
        // new one. It may be null if no code was sent yet.
        String before = Store.lastCode(phone);
        tap(code, R.id.tvCode);
        // Both checks are needed. The first guards the equals call against a null code, and the
        // second rejects the stale code noted before the tap.
        until(() -> Store.lastCode(phone) != null && !Store.lastCode(phone).equals(before));
        type(code, R.id.etCode, Store.lastCode(phone));
        tap(code, R.id.tvSubmit);
        KpChangePwdActivity change = next(KpChangePwdActivity.class);

        type(change, R.id.etPwd1, "abc123");
        // abc124 differs from abc123 only in its last character, which is enough to trip the
        // mismatch check.
        type(change, R.id.etPwd2, "abc124");
        tap(change, R.id.tvSubmit);
        assertEquals("两次输入的密码不一致", toast());
        type(change, R.id.etPwd2, "abc123");
        tap(change, R.id.tvSubmit);
        // The store holds the password as typed, so it is compared as plain text.
        until(() -> "abc123".equals(Store.find("help_users", "mobile", phone).get("password")));
        // Logs in with the new password through the same login endpoint. The answer's code field
        // must be the string 200.
        assertEquals("200", HelpSession.post("api/login/mobileSmsLogin",
                "mobile=" + phone + "&type=1&password=abc123").getString("code"));
    }
}
