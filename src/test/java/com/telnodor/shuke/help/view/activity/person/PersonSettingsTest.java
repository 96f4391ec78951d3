/*
 * Checks the family home's me-tab settings, reached through KpHomeActivity's fifth tab and
 * my_cl_8. The account-security path changes the phone after the password and the new phone's
 * code, and sets the pay password by SMS code. The about screen sends feedback and opens the
 * function page, the question list expands an answer, and closing the account removes the row and
 * the session. touch asserts that a button is shown with its word before tapping its centre, and
 * hint reads field hints back.
 */
package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.type;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.easeui.section.base.WebViewActivity;
import com.telnodor.shuke.help.login.LoginManager;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.kp_person.KpChangePayPwdActivity;
import com.telnodor.shuke.help.view.activity.kp_person.KpChangePhoneActivity;
import com.telnodor.shuke.help.view.activity.kp_person.KpGetCodeActivity;
import com.telnodor.shuke.help.view.activity.kp_person.KpHelpActivity;
import com.telnodor.shuke.help.view.activity.kp_person.QuestionListActivity;
import com.telnodor.shuke.help.view.activity.kp_person.UserSafeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The settings of the family home's me tab: the phone changed after the login password and the
 * new phone's SMS code (through the fields' hints and the worded buttons, touched at their centre), the pay password set by SMS code (its 提交 touched), feedback sent from the about screen, the
 * function introduction's page opened from there, a
 * common question's answer opened, and the account closed.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonSettingsTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void thePhoneChangesWithThePasswordAndTheNewPhonesCode() throws Exception {
        // Registered with a password so the password check on the first screen can succeed.
        HelpSession.register("13800000041", "abc123");
        UserSafeActivity safe = accountSecurity("13800000041");
        tap(safe, R.id.ll1);
        KpChangePhoneActivity check = next(KpChangePhoneActivity.class);
        KpScreens.shot(check, "settings-change-phone");
        // Both hints are joined with a space so one assertion covers both fields.
        assertEquals("请输入手机号 请输入密码", hint(check, R.id.etPhone) + " " + hint(check, R.id.etPwd));
        touch(check, R.id.tvSubmit, "下一步");
        // Empty phone and then empty password are refused by toasts asserted at once, so both
        // checks run on the device.
        assertEquals("手机号码不能为空", KpScreens.toast());
        type(check, R.id.etPhone, "13800000041");
        touch(check, R.id.tvSubmit, "下一步");
        assertEquals("密码不能为空", KpScreens.toast());
        type(check, R.id.etPwd, "abc124");
        touch(check, R.id.tvSubmit, "下一步");
        // The wrong password needs the server's answer, so this waits. The screen must stay open
        // afterwards.
        until(() -> "密码错误".equals(KpScreens.toast()));
        assertFalse(check.isFinishing());
        type(check, R.id.etPwd, "abc123");
        touch(check, R.id.tvSubmit, "下一步");

        KpGetCodeActivity code = next(KpGetCodeActivity.class);
        KpScreens.shot(code, "settings-get-code");
        assertEquals("请输入手机号 请输入验证码", hint(code, R.id.etPhone) + " " + hint(code, R.id.etCode));
        type(code, R.id.etPhone, "13900000041");
        touch(code, R.id.tvCode, "获取验证码");
        until(() -> Store.lastCode("13900000041") != null);
        type(code, R.id.etCode, Store.lastCode("13900000041"));
        touch(code, R.id.tvSubmit, "提交");
        until(() -> "手机号码修改成功".equals(KpScreens.toast()));
        KpScreens.shot(safe, "settings-phone-changed");
        // After the change the row is found only under the new mobile; a lookup under the old one
        // returns null.
        assertEquals("13900000041", Store.find("help_users", "mobile", "13900000041").get("cellphone"));
        assertNull(Store.find("help_users", "mobile", "13800000041"));
    }

    @Test
    public void thePayPasswordIsSetWithTheSmsCode() throws Exception {
        String phone = "13800000042";
        UserSafeActivity safe = accountSecurity(phone);
        tap(safe, R.id.ll3);
        KpGetCodeActivity code = next(KpGetCodeActivity.class);
        // Read before the send tap so the wait ends only on a newly sent code.
        String before = Store.lastCode(phone);
        tap(code, R.id.tvCode);
        until(() -> !Store.lastCode(phone).equals(before));
        type(code, R.id.etCode, Store.lastCode(phone));
        tap(code, R.id.tvSubmit);

        KpChangePayPwdActivity pay = next(KpChangePayPwdActivity.class);
        type(pay, R.id.etPwd1, "135790");
        type(pay, R.id.etPwd2, "135791");
        tap(pay, R.id.tvSubmit);
        // A mismatch is refused at once, with no server round trip.
        assertEquals("两次输入的密码不一致", KpScreens.toast());
        type(pay, R.id.etPwd2, "135790");
        touch(pay, R.id.tvSubmit, "提交");
        until(pay::isFinishing);
        // The pay password is stored as typed, and the server's check with the session token
        // accepts it with code 200.
        assertEquals("135790", Store.find("help_users", "mobile", phone).get("pay_password"));
        assertEquals("200", HelpSession.post("api/app/user/checkPayPassword",
                "token=" + UserHelper.getToken() + "&password=135790").getString("code"));
    }

    @Test
    public void feedbackFromTheAboutScreenIsKept() throws Exception {
        SettingActivity settings = settings("13800000043");
        tap(settings, R.id.constraintLayout11);
        PersonAboutUsActivity about = next(PersonAboutUsActivity.class);
        tap(about, R.id.constraintLayout2);
        KpHelpActivity help = next(KpHelpActivity.class);
        // Two spaces count as empty content and are refused before anything is sent.
        type(help, R.id.etContent, "  ");
        tap(help, R.id.tvRight);
        assertEquals("内容不能为空", KpScreens.toast());
        type(help, R.id.etContent, "希望能加夜间模式");
        KpScreens.shot(help, "settings-feedback");
        tap(help, R.id.tvRight);
        until(help::isFinishing);
        // The sent text must be the first feedback row's info.
        assertEquals("希望能加夜间模式", Store.rows("help_feedback").get(0).get("info"));
    }

    @Test
    public void theFunctionIntroductionOpensTheServersPage() throws Exception {
        SettingActivity settings = settings("13800000046");
        tap(settings, R.id.constraintLayout11);
        PersonAboutUsActivity about = next(PersonAboutUsActivity.class);
        // The tap is repeated inside the wait until an activity start is queued, so the test does
        // not depend on when the row's click first takes effect.
        until(() -> {
            tap(about, R.id.constraintLayout1);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        WebViewActivity intro = next(WebViewActivity.class);
        // Reads the URL the WebView last loaded and fetches it directly. The served page must
        // contain the 功能介绍 heading.
        String url = shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>功能介绍</h1>"));
        }
    }

    @Test
    public void aCommonQuestionOpensItsAnswer() throws Exception {
        SettingActivity settings = settings("13800000045");
        tap(settings, R.id.constraintLayout9);
        QuestionListActivity questions = next(QuestionListActivity.class);
        RecyclerView list = questions.findViewById(R.id.rv);
        until(() -> StartRunner.shows(list, "忘记支付密码怎么办？"));
        // Exactly four questions are served, and the fourth row (index 3) is 找不到解决办法？.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(StartRunner.shows(list.getChildAt(3), "找不到解决办法？"));
        String answer = "在设置的账户安全里选择修改支付密码，用手机收到的验证码重新设置。";
        // The answer is hidden until the second row (index 1) is clicked, and then it expands in
        // place.
        assertFalse(StartRunner.shows(list, answer));
        list.getChildAt(1).performClick();
        until(() -> StartRunner.shows(list, answer));
        KpScreens.shot(questions, "settings-questions");
    }

    @Test
    public void aClosedAccountIsGoneAndLoggedOut() throws Exception {
        SettingActivity settings = settings("13800000044");
        tap(settings, R.id.constraintLayout12);
        // Confirming the dialog closes the account and returns to KpHomeActivity. The member's row
        // is gone, the session is logged out and the token reads as an empty string.
        KpScreens.tapDialog("确定");
        KpHomeActivity home = next(KpHomeActivity.class);
        KpScreens.shot(home, "settings-account-closed");
        assertNull(Store.find("help_users", "mobile", "13800000044"));
        assertFalse(LoginManager.isLoggedIn());
        assertEquals("", UserHelper.getToken());
    }

    /** The settings from the family home's me tab. */
    private static SettingActivity settings(String phone) throws Exception {
        // Signs in, builds KpHomeActivity, switches to the fifth tab and idles the main looper so
        // the tab's views are laid out before my_cl_8 is tapped.
        HelpSession.login(phone);
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        tap(home, R.id.kp_home_tab_five);
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.my_cl_8);
        return next(SettingActivity.class);
    }

    /** A finger's tap at the centre of the view with the id, which shows the word. */
    private static void touch(Activity screen, int id, String word) throws Exception {
        TextView view = screen.findViewById(id);
        // Fails with the expected word as its message if the view is hidden or shows other text.
        // 0.5f and 0.5f are fractions of the view's size, so the touch lands at its centre.
        assertTrue(word, view.isShown() && word.contentEquals(view.getText()));
        KpScreens.touch(view, 0.5f, 0.5f);
    }

    private static String hint(Activity screen, int id) {
        // String.valueOf makes a missing hint read "null" instead of throwing.
        return String.valueOf(((TextView) screen.findViewById(id)).getHint());
    }

    private static UserSafeActivity accountSecurity(String phone) throws Exception {
        // constraintLayout7 on the settings screen opens account security.
        tap(settings(phone), R.id.constraintLayout7);
        return next(UserSafeActivity.class);
    }
}
