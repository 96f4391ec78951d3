package com.telnodor.shuke.help.view.activity.kp_person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.toast;
import static com.telnodor.shuke.help.Screens.type;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity;
import com.telnodor.shuke.help.view.activity.person.PersonAboutUsActivity;
import com.telnodor.shuke.help.view.activity.person.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Family me's settings: account security changes the phone (the login password checked, then the
 * SMS code sent to the new phone) and sets the pay password with the SMS code; the common questions
 * come from the server and open their answers; feedback (about us, help) is kept on the server.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserSafeActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void thePhoneChangesWithThePasswordAndTheNewPhonesCode() throws Exception {
        HelpSession.register("13800000041", "abc123");
        UserSafeActivity safe = open(UserSafeActivity.class, settings("13800000041"), R.id.constraintLayout7);
        tap(safe, R.id.ll1);
        KpChangePhoneActivity change = next(KpChangePhoneActivity.class);
        tap(change, R.id.tvSubmit);
        assertEquals("密码不能为空", toast());
        type(change, R.id.etPhone, "13800000041");
        type(change, R.id.etPwd, "abc123");
        tap(change, R.id.tvSubmit);
        KpGetCodeActivity code = next(KpGetCodeActivity.class);
        type(code, R.id.etPhone, "13800000042");
        tap(code, R.id.tvCode);
        until(() -> Store.lastCode("13800000042") != null);
        type(code, R.id.etCode, Store.lastCode("13800000042"));
        tap(code, R.id.tvSubmit);
        until(code::isFinishing);
        assertEquals("手机号码修改成功", toast());
        assertNull(Store.find("help_users", "mobile", "13800000041"));
        assertEquals("200", HelpSession.post("api/login/mobileSmsLogin",
                "mobile=13800000042&type=1&password=abc123").getString("code"));
    }

    @Test
    public void thePayPasswordIsSetWithTheSmsCode() throws Exception {
        String phone = "13800000043";
        UserSafeActivity safe = open(UserSafeActivity.class, settings(phone), R.id.constraintLayout7);
        tap(safe, R.id.ll3);
        KpGetCodeActivity code = next(KpGetCodeActivity.class);
        assertEquals(phone, ((TextView) code.findViewById(R.id.etPhone)).getText().toString());
        String login = Store.lastCode(phone);
        tap(code, R.id.tvCode);
        until(() -> !Store.lastCode(phone).equals(login));
        type(code, R.id.etCode, Store.lastCode(phone));
        tap(code, R.id.tvSubmit);
        KpChangePayPwdActivity pay = next(KpChangePayPwdActivity.class);
        type(pay, R.id.etPwd1, "123456");
        type(pay, R.id.etPwd2, "123457");
        tap(pay, R.id.tvSubmit);
        assertEquals("两次输入的密码不一致", toast());
        type(pay, R.id.etPwd2, "123456");
        tap(pay, R.id.tvSubmit);
        until(pay::isFinishing);
        String token = (String) Store.find("help_users", "mobile", phone).get("token");
        assertEquals("200", HelpSession.post("api/app/user/checkPayPassword", "token=" + token + "&password=123456").getString("code"));
    }

    @Test
    public void theCommonQuestionsOpenTheirAnswers() throws Exception {
        QuestionListActivity questions = open(QuestionListActivity.class, settings("13800000044"), R.id.constraintLayout9);
        View list = questions.findViewById(R.id.rv);
        until(() -> Screens.findText(list, "如何修改手机号？") != null);
        KpScreens.tapRow(list, "如何修改手机号？");
        until(() -> Screens.findText(list, "在设置的账户安全中修改手机号。") != null);
        KpScreens.shot(questions, "kp-questions");
    }

    @Test
    public void feedbackIsKept() throws Exception {
        PersonAboutUsActivity about = open(PersonAboutUsActivity.class, settings("13800000045"), R.id.constraintLayout11);
        KpHelpActivity feedback = open(KpHelpActivity.class, about, R.id.constraintLayout2);
        tap(feedback, R.id.tvRight);
        assertEquals("内容不能为空", toast());
        type(feedback, R.id.etContent, "很好用");
        tap(feedback, R.id.tvRight);
        until(feedback::isFinishing);
        assertEquals("很好用", Store.rows("help_feedbacks").get(0).get("info"));
    }

    /** Logs the phone in and goes from the start page through the me tab to the settings. */
    private static SettingActivity settings(String phone) throws Exception {
        HelpSession.login(phone);
        Robolectric.buildActivity(KpSplashActivity.class).setup().windowFocusChanged(true);
        next(SplashLoginActivity.class);
        Screens.idle(3000);
        KpHomeActivity home = next(KpHomeActivity.class);
        tap(home, R.id.kp_home_tab_five);
        Screens.idle(500);
        tap(home, R.id.my_cl_8);
        return next(SettingActivity.class);
    }

    /** Taps the row of the screen and follows the screen it opens. */
    private static <T extends android.app.Activity> T open(Class<T> type, android.app.Activity from, int row) throws Exception {
        tap(from, row);
        return next(type);
    }
}
