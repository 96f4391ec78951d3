/*
 * Runs one flow on the account-and-safety screen against the backend. A login password is set
 * first. The account name is then changed in the screen's dialog: a name another member holds is
 * refused, and a free one is taken. Last, the member logs out and signs in on the password login
 * with the new name and that same password, so the steps must run in this order.
 */
package com.kp5000.Main.activity.me;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.tapDialog;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.touch;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.LoadingAct;
import com.kp5000.Main.activity.LoginActNews;
import com.kp5000.Main.activity.LoginPasswordFragment;
import com.kp5000.Main.activity.MainAct;
import com.kp5000.Main.aversion3.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The account name set in place of the phone: one another member holds is refused; the new one signs in. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class AccountNameTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void accountNameChangedThenSignsIn() throws Exception {
        // A second member is registered, and its record is given the login name tried first below,
        // so that try meets a name already in use.
        KpScreens.register("13800000062", "李四", "male").put("loginName", "lisi2020");
        // me is the signed-in member's record; its id is compared with App.memberId at the end.
        Map<String, Object> me = KpScreens.login("13800000061");
        MainTabActivity main = KpScreens.moreTab();
        AccountAndSafetyAct safety = tap(main, R.id.rl_account_safety, AccountAndSafetyAct.class);
        // Before any change, the account row shows the phone the member signed in with.
        assertEquals("13800000061", ((TextView) safety.findViewById(R.id.tv_showaccount)).getText().toString());

        // The password set first: its screen toasts and closes (and is destroyed) before the dialog.
        click(safety.findViewById(R.id.rl_password));
        // The password screen is built from the intent the safety screen started, so the test
        // holds its controller and can end its lifecycle below.
        ActivityController<SettingPasswordAct> set = Robolectric.buildActivity(SettingPasswordAct.class, shadowOf(safety).getNextStartedActivity()).setup();
        ((EditText) set.get().findViewById(R.id.etPwd1)).setText("abc123");
        ((EditText) set.get().findViewById(R.id.etPwd2)).setText("abc123");
        click(set.get().findViewById(R.id.tvSubmit));
        // waitFor polls until both hold: the screen is finishing and the latest toast is the
        // success text.
        waitFor(() -> set.get().isFinishing() && "密码设置成功".equals(toast()));
        set.pause().stop().destroy();

        click(safety.findViewById(R.id.tv_account_change));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ceet_phone_news)).setText("lisi2020");
        // This confirm is touched at the button's centre, half its width and height in; the second
        // confirm below uses click.
        touch(dialog.findViewById(R.id.bt_confirm), 0.5f, 0.5f);
        waitFor(() -> "该账号已被使用".equals(toast()));
        ((EditText) dialog.findViewById(R.id.ceet_phone_news)).setText("wang2020");
        click(dialog.findViewById(R.id.bt_confirm));
        waitFor(() -> "账号修改成功".equals(toast()));
        assertEquals("wang2020", ((TextView) safety.findViewById(R.id.tv_showaccount)).getText().toString());
        // Once the name is changed, the change link is hidden.
        assertEquals(View.GONE, safety.findViewById(R.id.tv_account_change).getVisibility());

        // Logged out, the member signs in with the new name and the password.
        click(main.findViewById(R.id.exitTextView));
        tapDialog("确定");
        // With the member logged out, a fresh start of MainAct is expected to lead to the login
        // screen.
        LoginActNews login = KpScreens.next(KpScreens.start(MainAct.class, null), LoginActNews.class);
        click(login.findViewById(R.id.tv_pwdlogin));
        View password = login.getSupportFragmentManager().findFragmentByTag(LoginPasswordFragment.class.getName()).getView();
        // The field shows the phone last signed in: cleared, the name is typed key by key.
        EditText account = password.findViewById(R.id.ceet_login_account);
        // The touch gives the field focus, so the key events dispatched to the activity reach it.
        touch(account, 0.5f, 0.5f);
        account.getText().clear();
        // The virtual keyboard's map turns each character into its key events, so the name goes
        // through the field's key handling rather than through setText.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("wang2020".toCharArray())) {
            login.dispatchKeyEvent(key);
        }
        assertEquals("wang2020", account.getText().toString());
        KpScreens.shot(login, "login-account-name");
        ((EditText) password.findViewById(R.id.et_password)).setText("abc123");
        click(password.findViewById(R.id.login_button));
        // peek leaves the started intent queued, so the next assertion can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(LoadingAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The signed-in id is that of the member who was renamed, not the one holding the taken
        // name.
        assertEquals(me.get("id"), App.memberId);
    }
}
