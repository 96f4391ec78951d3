/*
 * Tests the forgotten-password screen against the backend store. The test adds a member by phone
 * and first taps save with empty fields. It then requests an SMS code and reads that code back
 * with `Store.lastCode`. A wrong code is tried before the real one, and the new password is proved
 * by a direct server login.
 */
package com.kp5000.Main.activity;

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
import com.kp5000.Main.utils.ComomUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgotten password: the phone gets an SMS code and the new password is set with it, then logs
 * in; empty fields and a wrong code are refused.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class ForgetPwdActTest {

    /**
     * Resets process state after each test.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /**
     * Resetting first means the wait ends only on a toast from this click, not one left over from
     * an earlier step.
     */
    private static void tap(ForgetPwdAct screen, int id) throws Exception {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void newPasswordSetWithTheSmsCodeLogsIn() throws Exception {
        Store.add("kp_members", Store.record("phoneNum", "13800000003"));
        ForgetPwdAct screen = Robolectric.buildActivity(ForgetPwdAct.class).setup().get();
        // All fields are empty here, so saving is refused.
        tap(screen, R.id.button);
        assertEquals("请确保输入正确", StartRunner.toast());

        ((TextView) screen.findViewById(R.id.editText1)).setText("13800000003");
        tap(screen, R.id.randCodeTextView);
        assertEquals("短信验证码已发送，请注意查收", StartRunner.toast());
        // The code the server last sent to this phone.
        String code = Store.lastCode("13800000003");
        ((TextView) screen.findViewById(R.id.editText2)).setText(code.equals("111111") ? "222222" : "111111");
        ((TextView) screen.findViewById(R.id.editText3)).setText("abc123");
        // The code typed before this tap is chosen to differ from the real one: 222222 if the real
        // code is 111111, otherwise 111111.
        tap(screen, R.id.button);
        assertEquals("验证码错误", StartRunner.toast());

        ((TextView) screen.findViewById(R.id.editText2)).setText(code);
        // This is a plain click, not `tap`, because success is checked through the next started
        // screen rather than a toast.
        screen.findViewById(R.id.button).performClick();
        assertEquals(LoginAct.class.getName(), next(screen).getComponent().getClassName());
        // The login posts the upper-case MD5 of the new password and expects `rstCode` 100,
        // proving the server stored that password.
        assertEquals(100, KpSession.post("api/mb/login.htm", "loginName=13800000003&passWord="
                + ComomUtils.md5("abc123").toUpperCase()).getInt("rstCode"));
    }
}
