/*
 * Tests the login screen `MainAct` forwards to when no login is stored, against the backend store.
 * `openLogin` grants the SMS permissions, follows `MainAct` to `LoginActNews` and opens it. Each
 * test then types into the code or password fragment found by `shown`. `tap` presses a control and
 * waits for a toast or a started screen. The tests check the toast, the `LoadingAct` intent and
 * its register type, and `App.memberId` and `App.token` against the store's member row.
 */
package com.kp5000.Main.activity;

import static com.kp5000.Main.StartRunner.await;
import static com.kp5000.Main.StartRunner.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.utils.ComomUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The login screen MainAct opens without a stored login: a new phone registers with the SMS code
 * the server sent, a member logs in by that code or by password, the phone of a member a relative
 * added confirms that member (his me tab shows the name he was added under); an empty phone, a wrong code and a wrong password keep the screen.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class LoginActNewsTest {

    /**
     * Resets process state after each test.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    private static LoginActNews openLogin() throws Exception {
        // Granted the SMS permissions it asks for, the screen goes straight to the login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS");
        // `MainAct`'s next started screen must be the login screen; `StartRunner.open` then
        // creates that screen from the intent.
        Intent login = next(Robolectric.buildActivity(MainAct.class).setup().get());
        assertEquals(LoginActNews.class.getName(), login.getComponent().getClassName());
        return StartRunner.open(login);
    }

    private static View shown(LoginActNews login, Class<? extends Fragment> type) {
        // Fragments are found by a tag equal to their class name; if that fragment was never
        // added, the lookup returns null and `getView` throws.
        return login.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for a toast or a next screen. */
    private static void tap(LoginActNews login, View screen, int id) throws Exception {
        ShadowToast.reset();
        // A disabled control would ignore the click, so this fails early instead of waiting in
        // vain.
        assertTrue(screen.findViewById(id).isEnabled());
        screen.findViewById(id).performClick();
        // Either result ends the wait, so the same helper serves both refusals and successes.
        await(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
    }

    @Test
    public void newPhoneRegistersWithItsSmsCode() throws Exception {
        LoginActNews login = openLogin();
        View captcha = shown(login, LoginCaptchaFragment.class);
        // An empty phone leaves both the code request and the login off.
        assertFalse(captcha.findViewById(R.id.tv_time).isEnabled());
        assertFalse(captcha.findViewById(R.id.tv_login).isEnabled());

        type(captcha, R.id.ceet_login_account, "13800000001");
        tap(login, captcha, R.id.tv_time);
        // The code the server just sent to this phone, read from the store.
        String code = Store.lastCode("13800000001");
        assertEquals("短信验证码已发送，请注意查收", StartRunner.toast());

        // Types a wrong code chosen to differ from the real one: 222222 if the real code is
        // 111111, otherwise 111111.
        type(captcha, R.id.et_time, code.equals("111111") ? "222222" : "111111");
        tap(login, captcha, R.id.tv_login);
        assertEquals("验证码错误", StartRunner.toast());
        // A wrong code starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(captcha, R.id.et_time, code);
        tap(login, captcha, R.id.tv_login);
        Intent loading = shadowOf(login).getNextStartedActivity();
        assertEquals(LoadingAct.class.getName(), loading.getComponent().getClassName());
        // A `type` of 1 marks a registration; 0 is returned when the extra is absent.
        assertEquals(1, loading.getIntExtra("type", 0));
        Map<String, Object> member = Store.find("kp_members", "phoneNum", "13800000001");
        // The app's session fields are set from the new member row the server created.
        assertEquals(member.get("id"), App.memberId);
        assertEquals(member.get("token"), App.token);
        // The sync screen then opens the main screen.
        assertEquals(MainTabActivity.class.getName(), next(StartRunner.open(loading)).getComponent().getClassName());
    }

    @Test
    public void memberLogsInBySmsCode() throws Exception {
        Map<String, Object> member = Store.add("kp_members", Store.record("phoneNum", "13800000013"));
        LoginActNews login = openLogin();
        View captcha = shown(login, LoginCaptchaFragment.class);
        type(captcha, R.id.ceet_login_account, "13800000013");
        tap(login, captcha, R.id.tv_time);
        type(captcha, R.id.et_time, Store.lastCode("13800000013"));
        // An existing member logging in by code.
        tap(login, captcha, R.id.tv_login);
        // A login, not a registration: the sync screen gets no register type.
        Intent loading = shadowOf(login).getNextStartedActivity();
        assertEquals(LoadingAct.class.getName(), loading.getComponent().getClassName());
        assertFalse(loading.hasExtra("type"));
        assertEquals(member.get("id"), App.memberId);
        assertEquals(member.get("token"), App.token);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneARelativeAddedConfirmsThatMember() throws Exception {
        // The son registers and keeps his token for the server calls below.
        String son = (String) KpScreens.register("13800000021", "王明", "male").get("token");
        // The server call returns the id of the new member it created with this name and phone.
        int mother = KpSession.post("api/five/add_contact_member.htm", "token=" + son
                + "&name=李芳&relativeCode=up-fm&phoneNum=13800000022").getInt("id");
        // Links the son to that member with relation id 592.
        KpSession.post("api/five/add_contact_and_privs.htm", "token=" + son + "&bandMenberId=" + mother + "&relationId=592");
        LoginActNews login = openLogin();
        View captcha = shown(login, LoginCaptchaFragment.class);
        type(captcha, R.id.ceet_login_account, "13800000022");
        tap(login, captcha, R.id.tv_time);
        type(captcha, R.id.et_time, Store.lastCode("13800000022"));
        // A plain click, because this login shows a dialog rather than a toast or a started
        // screen, which `tap` would wait for.
        captcha.findViewById(R.id.tv_login).performClick();
        // 验证身份: the member her son added; 确定 signs her in as that member, as a registration.
        await(() -> KpScreens.dialog().contains("李芳\n女"));
        // Touches the middle of the 确定 control in the dialog's view tree.
        KpScreens.touch(KpScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"), 0.5f, 0.5f);
        Intent loading = next(login);
        assertEquals(LoadingAct.class.getName(), loading.getComponent().getClassName());
        // Confirming counts as a registration, so the register type is set.
        assertEquals(1, loading.getIntExtra("type", 0));
        // The session becomes the member the son added, not a new member.
        assertEquals(mother, (int) App.memberId);
        // Her own me tab shows the name her son gave her.
        MainTabActivity main = StartRunner.open(next(StartRunner.open(loading)));
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(3).performClick();
        // Tab index 3 is the me tab; the wait ends once it shows the name the son gave her.
        await(() -> KpScreens.texts(main).contains("李芳\n"));
        KpScreens.shot(main, "confirmed-me-tab");
        // Her son's page of her now offers a message.
        KpSession.login("13800000021");
        MyInfoDetail page = KpScreens.start(MyInfoDetail.class, new Intent(App.getAppContext(), MyInfoDetail.class).putExtra("id", mother));
        KpScreens.waitFor(() -> KpScreens.texts(page).contains("发送消息"));
    }

    @Test
    public void memberLogsInByPassword() throws Exception {
        // The stored password is the upper-case MD5 of the upper-case MD5 of abc123; the
        // successful login at the end shows this is the form the store compares against.
        String digest = ComomUtils.md5(ComomUtils.md5("abc123").toUpperCase()).toUpperCase();
        Map<String, Object> member = Store.add("kp_members", Store.record("phoneNum", "13800000002", "password", digest));
        LoginActNews login = openLogin();
        // Switches to the password fragment; the looper is idled so the fragment transaction
        // completes before it is looked up.
        shown(login, LoginCaptchaFragment.class).findViewById(R.id.tv_pwdlogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View password = shown(login, LoginPasswordFragment.class);
        assertTrue(password.isShown());

        type(password, R.id.ceet_login_account, "13800000002");
        // One character differs from the stored password, so the login must be refused.
        type(password, R.id.et_password, "abc124");
        tap(login, password, R.id.login_button);
        assertEquals("密码错误", StartRunner.toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(password, R.id.et_password, "abc123");
        tap(login, password, R.id.login_button);
        // The right password starts the sync screen and sets the session from the member row.
        assertEquals(LoadingAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(member.get("id"), App.memberId);
        assertEquals(member.get("token"), App.token);
    }
}
