/*
 * Drives the help home's person tab through Robolectric and checks each step twice, once on the
 * screens and once in the rows Store returns. Each test signs a member in with HelpSession, opens
 * screens with tap, type, next and until, and waits for server answers before it asserts.
 * personTab puts a member on the person tab, and accountAndSafe goes on from there to account and
 * security. toast and the two text overloads read back what the screens show. Every test uses its
 * own phone number, and the @After hook resets process state, so no login, screen or toast carries
 * into the next test.
 */
package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.type;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;
import com.telnodor.shuke.help.view.activity.login.BasicMessageBirthdayActivity;
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity;
import com.telnodor.shuke.help.view.activity.login.SelectAvatarActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The help home's person centre: a fan listed among the member's fans and followed back from
 * there, then listed among his follows; from the sign-in tasks' account and security, the
 * real-name check (the stand-in answers not passed), the phone changed with the current and the new
 * phone's codes (a wrong code refused), a login password set after the phone's code, and changed
 * with the old one (a wrong old one refused), and the WeChat and Alipay bindings (WeChat is
 * not installed, Alipay answers unpaid or authorizes without a code), each leaving the member
 * unverified and unbound; another
 * member's invitation code given at sign-up, kept as the new member's inviter.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonCentreTest {

    /**
     * Runs after every test and resets process-wide state through TestHost, so the next test
     * starts with no leftover session or activities.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aFanIsFollowedBackFromTheFansList() throws Exception {
        // HelpSession.user only reads member 051's id and does not sign in; the login on the next
        // line makes 052 the session whose token the follow request carries.
        int first = HelpSession.user("13800000051").getInt("user_id");
        int fan = HelpSession.login("13800000052");
        // Sets the fan's nickname so the row can be found by its text instead of by position.
        Store.find("help_users", "id", fan).put("nick_name", "小明");
        // 052 follows 051; personTab then signs in as 051, so 052 appears in 051's fans list.
        HelpSession.post("api/app/fans/attention", "token=" + UserHelper.getToken() + "&fans_id=" + first);
        HomeActivity home = personTab("13800000051");

        // linearlayout2 opens the fans list; linearlayout1 further down opens the same activity
        // class as the follows list.
        tap(home, R.id.linearlayout2);
        FouseFansListActivity fans = next(FouseFansListActivity.class);
        ViewGroup rows = fans.findViewById(R.id.recyclerView);
        // The list fills from a server answer, so the test polls until the fan's name is drawn
        // before it reads the first row.
        until(() -> StartRunner.shows(rows, "小明"));
        // Before the follow back, the row's button reads huiguan. Clicking it must switch the
        // label to huguan and add a second follow row.
        assertEquals(fans.getString(R.string.huiguan), text(rows, R.id.textView111));
        rows.getChildAt(0).findViewById(R.id.textView111).performClick();
        until(() -> fans.getString(R.string.huguan).equals(text(rows, R.id.textView111)));
        // Two rows: 052's original follow of 051 and 051's follow back.
        assertEquals(2, Store.rows("help_follows").size());

        tap(home, R.id.linearlayout1);
        FouseFansListActivity follows = next(FouseFansListActivity.class);
        ViewGroup followed = follows.findViewById(R.id.recyclerView);
        until(() -> StartRunner.shows(followed, "小明"));
        KpScreens.shot(follows, "person-follows");
        // The followed-back fan is listed among the follows with the same huguan label the fans
        // list showed.
        assertEquals(follows.getString(R.string.huguan), text(followed, R.id.textView111));
    }

    @Test
    public void theRealNameCheckIsNotPassed() throws Exception {
        AccountAndSafeActivity safe = accountAndSafe("13800000053");
        // The label reads weirenzheng both before and after the check, so the failed check must
        // leave the status unchanged.
        assertEquals(safe.getString(R.string.weirenzheng), text(safe, R.id.account_safe_is_certification_tv));
        tap(safe, R.id.constraintLayout11);
        until(() -> safe.getString(R.string.weirenzhengchenggong).equals(toast()));
        KpScreens.shot(safe, "person-real-name");
        // The tap reaches the server: one verify token row is written even though the check then
        // fails with the weirenzhengchenggong toast.
        assertEquals(1, Store.rows("help_verify_tokens").size());
        assertEquals(safe.getString(R.string.weirenzheng), text(safe, R.id.account_safe_is_certification_tv));
    }

    @Test
    public void thePhoneChangesWithTheCurrentAndTheNewPhonesCodes() throws Exception {
        AccountAndSafeActivity safe = accountAndSafe("13800000057");
        tap(safe, R.id.constraintLayout7);
        ChangePhoneNumberActivity current = next(ChangePhoneNumberActivity.class);
        type(current, R.id.clearEditText2, "13800000057");
        // The code is read before the send tap, so the wait below ends only on a newly sent code
        // and not on one left over from the login.
        String before = Store.lastCode("13800000057");
        tap(current, R.id.textView99);
        until(() -> !Store.lastCode("13800000057").equals(before));
        // A wrong code first: the button keeps its 下一步 label and the error text appears in
        // textView101 once the server answers.
        type(current, R.id.clearEditText3, "000000");
        assertEquals("下一步", text(current, R.id.textView100));
        tap(current, R.id.textView100);
        until(() -> "验证码错误".equals(text(current, R.id.textView101)));
        type(current, R.id.clearEditText3, Store.lastCode("13800000057"));
        tap(current, R.id.textView100);

        // The second screen takes the new phone. Store.lastCode returns null for 13900000057 until
        // a code is sent there, which the wait below relies on.
        ChangePhoneNumberSureActivity sure = next(ChangePhoneNumberSureActivity.class);
        type(sure, R.id.clearEditText2, "13900000057");
        tap(sure, R.id.textView99);
        until(() -> Store.lastCode("13900000057") != null);
        type(sure, R.id.clearEditText3, Store.lastCode("13900000057"));
        KpScreens.shot(sure, "person-new-phone");
        tap(sure, R.id.textView96);
        // Confirming finishes the new-phone screen and the current-phone screen, so both must be
        // closing when the wait ends.
        until(sure::isFinishing);
        assertTrue(current.isFinishing());
        // The member's row is now found under the new mobile, and the cached user info on the
        // device holds the new number as well.
        assertEquals("13900000057", Store.find("help_users", "mobile", "13900000057").get("cellphone"));
        assertEquals("13900000057", UserHelper.getUserInfo().getCellphone());
    }

    @Test
    public void aLoginPasswordIsSetAfterThePhonesCode() throws Exception {
        AccountAndSafeActivity safe = accountAndSafe("13800000058");
        tap(safe, R.id.constraintLayout8);
        UpdateLoginPasswordActivity check = next(UpdateLoginPasswordActivity.class);
        type(check, R.id.clearEditText2, "13800000058");
        String before = Store.lastCode("13800000058");
        tap(check, R.id.textView99);
        until(() -> !Store.lastCode("13800000058").equals(before));
        type(check, R.id.clearEditText3, Store.lastCode("13800000058"));
        tap(check, R.id.textView96);

        UpdateLoginPasswordSureActivity sure = next(UpdateLoginPasswordSureActivity.class);
        // A mismatch is asserted with no wait, so it must be refused on the device without a
        // server round trip.
        type(sure, R.id.clearEditText1, "abc123");
        type(sure, R.id.clearEditText2, "abc124");
        tap(sure, R.id.textView96);
        assertEquals(sure.getString(R.string.liangcimimabuyizhi), toast());
        type(sure, R.id.clearEditText2, "abc123");
        tap(sure, R.id.textView96);
        until(sure::isFinishing);
        assertTrue(check.isFinishing());
        // Logging in with type=1 and the new password returns code 200 only if the password was
        // stored.
        assertEquals("200", HelpSession.post("api/login/mobileSmsLogin",
                "mobile=13800000058&type=1&password=abc123").getString("code"));
    }

    @Test
    public void theLoginPasswordIsChangedWithTheOldOne() throws Exception {
        // Registering with a password makes the second screen show the old-password row
        // (constraintLayout9), which a member without a password does not get.
        HelpSession.register("13800000059", "abc123");
        AccountAndSafeActivity safe = accountAndSafe("13800000059");
        tap(safe, R.id.constraintLayout8);
        UpdateLoginPasswordActivity check = next(UpdateLoginPasswordActivity.class);
        type(check, R.id.clearEditText2, "13800000059");
        String before = Store.lastCode("13800000059");
        tap(check, R.id.textView99);
        until(() -> !Store.lastCode("13800000059").equals(before));
        type(check, R.id.clearEditText3, Store.lastCode("13800000059"));
        assertEquals("下一步", text(check, R.id.textView96));
        tap(check, R.id.textView96);

        UpdateLoginPasswordSureActivity sure = next(UpdateLoginPasswordSureActivity.class);
        assertEquals("确定", text(sure, R.id.textView96));
        assertEquals(View.VISIBLE, sure.findViewById(R.id.constraintLayout9).getVisibility());
        type(sure, R.id.clearEditText1, "abc999");
        type(sure, R.id.clearEditText2, "xyz789");
        type(sure, R.id.clearEditText3, "xyz789");
        tap(sure, R.id.textView96);
        // A wrong old password is refused by the server: the screen stays open, and retyping only
        // the old field is enough to succeed.
        until(() -> "原密码错误".equals(toast()));
        assertFalse(sure.isFinishing());
        type(sure, R.id.clearEditText1, "abc123");
        tap(sure, R.id.textView96);
        until(sure::isFinishing);
        // The new password signs in with code 200, and the replaced one now gets 400.
        assertEquals("200", HelpSession.post("api/login/mobileSmsLogin",
                "mobile=13800000059&type=1&password=xyz789").getString("code"));
        assertEquals("400", HelpSession.post("api/login/mobileSmsLogin",
                "mobile=13800000059&type=1&password=abc123").getString("code"));
    }

    @Test
    public void weChatAndAlipayStayUnbound() throws Exception {
        AccountAndSafeActivity safe = accountAndSafe("13800000054");
        tap(safe, R.id.constraintLayout9);
        ThirdAppBindActivity bind = next(ThirdAppBindActivity.class);
        tap(bind, R.id.constraintLayout9);
        // The first binding row answers with a toast containing is not installed. String.valueOf
        // turns a missing toast into "null" so contains does not throw.
        until(() -> String.valueOf(toast()).contains("is not installed"));
        tap(bind, R.id.constraintLayout10);
        // The second binding row answers with 支付失败. Afterwards both fields (clearEditText3 and
        // clearEditText4) still read 未绑定.
        until(() -> "支付失败".equals(toast()));
        KpScreens.shot(bind, "person-bindings");
        assertEquals("未绑定", text(bind, R.id.clearEditText3));
        assertEquals("未绑定", text(bind, R.id.clearEditText4));
    }

    @Test
    public void anAlipayAuthorizationWithoutACodeLeavesAlipayUnbound() throws Exception {
        AccountAndSafeActivity safe = accountAndSafe("13800000060");
        tap(safe, R.id.constraintLayout9);
        ThirdAppBindActivity bind = next(ThirdAppBindActivity.class);
        // Alipay's authorization result (event 313) comes back without a code: nothing is bound.
        de.greenrobot.event.EventBus.getDefault().post(new com.base.library.event.ResultData<>(313, null));
        // There is nothing on screen to wait for here, since the field must stay unchanged, so the
        // main thread is idled for a fixed 500 before the check.
        Screens.idle(500);
        assertEquals("未绑定", text(bind, R.id.clearEditText4));
    }

    @Test
    public void anotherMembersInvitationCodeIsKeptAtSignUp() throws Exception {
        JSONObject inviter = HelpSession.user("13800000055");
        // The inviter's nickname is set so the accepted-invitation label can be matched as 老李 with
        // his phone.
        Store.find("help_users", "id", inviter.getInt("user_id")).put("nick_name", "老李");
        int me = HelpSession.login("13800000056");
        // Signing up starts at the sex screen with no intent. textView446 picks a sex, and each
        // button press moves on to birthday and then avatar.
        BasicMessageSexActivity sex = Screens.start(BasicMessageSexActivity.class, null);
        tap(sex, R.id.textView446);
        tap(sex, R.id.button_sex);
        tap(next(BasicMessageBirthdayActivity.class), R.id.button);
        SelectAvatarActivity avatar = next(SelectAvatarActivity.class);
        tap(avatar, R.id.textView22);
        View dialog = avatar.getPresenter().getInviteCodeDialog().getContentView();
        ((TextView) dialog.findViewById(R.id.editTextNumber)).setText(" ");
        dialog.findViewById(R.id.textView24).performClick();
        assertEquals(avatar.getString(R.string.please_input_invite_code), toast());
        ((TextView) dialog.findViewById(R.id.editTextNumber)).setText(inviter.getString("invitation_code"));
        dialog.findViewById(R.id.textView24).performClick();
        // The label shows the inviter's nickname and phone only after the server accepts the code.
        until(() -> "您已接受老李(ID:13800000055)的邀请".equals(text(avatar, R.id.textView22)));
        KpScreens.shot(avatar, "person-invitation-code");

        // Finishing sign-up writes the invitation. Both ids are compared as strings so the number
        // type Store returns does not matter.
        tap(avatar, R.id.button);
        until(() -> !Store.rows("help_invitations").isEmpty());
        assertEquals(String.valueOf(me), String.valueOf(Store.rows("help_invitations").get(0).get("member_id")));
        assertEquals(inviter.getString("invitation_code"), Store.find("help_users", "id", me).get("parent_invitation_code"));
    }

    private static HomeActivity personTab(String phone) throws Exception {
        // Signs in, builds HomeActivity through its full lifecycle and switches to the person tab.
        // Idling the main looper runs the work the tab posts, and the wait ends once textView45
        // shows the phone, that is, once the profile has loaded.
        HelpSession.login(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_tab_person);
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> phone.equals(text(home, R.id.textView45)));
        return home;
    }

    /** Account and security, as the sign-in page's phone task opens it. */
    static AccountAndSafeActivity accountAndSafe(String phone) throws Exception {
        tap(personTab(phone), R.id.my_cl_4);
        // my_cl_4 opens PresonQiandaoActivity, whose task list loads from the server before the
        // 绑定手机号 row can be found.
        PresonQiandaoActivity sign = next(PresonQiandaoActivity.class);
        ViewGroup tasks = sign.findViewById(R.id.recyclerView1);
        until(() -> StartRunner.shows(tasks, "绑定手机号"));
        View row = KpScreens.find(tasks, "绑定手机号");
        // KpScreens.find returns the view holding the text, which may sit deep in the row.
        // Climbing to the list's direct child makes the findViewById below search that row's item
        // only.
        while (row.getParent() != tasks) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.textView317).performClick();
        return next(AccountAndSafeActivity.class);
    }

    /** The latest toast's text, in the help app's styled toast or a plain one. */
    private static String toast() {
        // Prefers the text inside the app's own toast layout (toast_text). With no toast, no
        // custom view or no toast_text, it falls back to KpScreens.toast.
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
        return view != null ? ((TextView) view).getText().toString() : KpScreens.toast();
    }

    /** The text of the view with the id in the list's first row. */
    private static String text(ViewGroup list, int id) {
        // Only the first row is read, so the list must already have a child; callers wait for it
        // with until. With an empty list getChildAt returns null and this throws.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
