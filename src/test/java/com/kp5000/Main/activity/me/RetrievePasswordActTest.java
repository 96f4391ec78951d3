/*
 * Takes a logged-in member through changing the password on RetrievePasswordAct. The screen fills
 * in the session's phone, a click asks for an SMS code, and the code that the backend Store
 * recorded is typed in with the new password twice. The last check logs in over the API with the
 * upper-case MD5 of the new password, so it shows that the server took the change, not only the
 * screen.
 */
package com.kp5000.Main.activity.me;

import static com.kp5000.Main.StartRunner.await;
import static com.kp5000.Main.StartRunner.next;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.LoginActNews;
import com.kp5000.Main.utils.ComomUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A logged-in member sets a new password with the SMS code sent to its phone, then logs in with it. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class RetrievePasswordActTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void newPasswordSetWithTheSmsCodeLogsIn() throws Exception {
        KpSession.login("13800000004");
        RetrievePasswordAct screen = Robolectric.buildActivity(RetrievePasswordAct.class).setup().get();
        assertEquals("13800000004", ((TextView) screen.findViewById(R.id.ceet_phone)).getText().toString());
        // The toast record is cleared so the wait below sees only the toast from the code request.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_time).performClick();
        // The code request finishes off the main thread, so the test waits for its toast to
        // appear.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("短信验证码已发送，请注意查收", StartRunner.toast());

        ((TextView) screen.findViewById(R.id.ceet_captcha)).setText(Store.lastCode("13800000004"));
        ((TextView) screen.findViewById(R.id.ceet_password_one)).setText("abc123");
        ((TextView) screen.findViewById(R.id.ceet_password_two)).setText("abc123");
        screen.findViewById(R.id.login_button).performClick();
        // A successful change moves on to the login screen.
        assertEquals(LoginActNews.class.getName(), next(screen).getComponent().getClassName());
        // The test counts rstCode 100 as a login that worked with the new password.
        assertEquals(100, KpSession.post("api/mb/login.htm", "loginName=13800000004&passWord="
                + ComomUtils.md5("abc123").toUpperCase()).getInt("rstCode"));
    }
}
