/*
 * Checks visible rows on three screens: account and security, the family settings' security
 * screen, and the 人脉 tabs on the fourth home tab. Through the two shows helpers, each row must be
 * shown, have a non-zero size and hold its words. Popup buttons must also be at least 48 px high
 * with a contrast of 4.5 or more. Taps must open the expected next screen or page, and
 * KpScreens.shot records each screen as it was checked.
 */
package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.adapter3.FragmentTabsAdapter;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.kp_person.KpGetCodeActivity;
import com.telnodor.shuke.help.view.activity.kp_person.UserSafeActivity;
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFourFragment;
import com.telnodor.shuke.help.view.fragment.kpHome.KpRenmaiFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rows and buttons of the help app's account screens and 人脉, as a user sees
 * them at the default size: each shows its words, has a size, and its tap does its job.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpAccountRowsTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void accountAndSecurityRowsHoldTheirWordsAndStatus() throws Exception {
        // Reaches the account screen through PersonCentreTest's helper for this phone.
        AccountAndSafeActivity safe = PersonCentreTest.accountAndSafe("13800000071");
        KpScreens.shot(safe, "help-account-rows");
        shows(safe, R.id.constraintLayout7, "更换手机号");
        // The bound-status text must sit directly inside the change-phone row.
        assertEquals(R.id.constraintLayout7, ((View) safe.findViewById(R.id.account_safe_is_bind_tv).getParent()).getId());
        shows(safe, R.id.constraintLayout8, "设置登录密码");
        shows(safe, R.id.constraintLayout9, "第三方绑定");
        shows(safe, R.id.constraintLayout10, "设置支付密码");
        shows(safe, R.id.constraintLayout11, "实名认证", "未认证");
        // Without a real name, 设置支付密码 first asks for it on a popup of its own background.
        KpScreens.touch(safe.findViewById(R.id.constraintLayout10), 0.5f, 0.5f);
        // The popup is taken as the application's latest popup window, so it must be the one this
        // touch opened.
        PopupWindow verify = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (String word : new String[] {"取消", "去实名认证"}) {
            TextView button = Screens.findText(verify.getContentView(), word);
            // A missing button fails with its word as the message, as do one under 48 px high and
            // one with contrast below 4.5.
            assertTrue(word, button != null && button.getHeight() >= 48 && KpScreens.contrast(button) >= 4.5);
        }
        KpScreens.shot(verify.getContentView().getRootView(), "help-verify-popup");
        KpScreens.touch(Screens.findText(verify.getContentView(), "取消"), 0.5f, 0.5f);
        // Cancelling must close the popup before the rows below are tapped.
        assertFalse(verify.isShowing());
        tap(safe, R.id.constraintLayout7);
        ChangePhoneNumberActivity phone = next(ChangePhoneNumberActivity.class);
        shows(phone, R.id.textView100, "下一步");
        KpScreens.shot(phone, "help-change-phone");
        tap(safe, R.id.constraintLayout9);
        next(ThirdAppBindActivity.class);
    }

    @Test
    public void theFamilySettingsAccountRowsHaveWords() throws Exception {
        HelpSession.login("13800000073");
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        tap(home, R.id.kp_home_tab_five);
        // Idles the main looper so the fifth tab's page is in place before its row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(home, R.id.my_cl_8);
        tap(next(SettingActivity.class), R.id.constraintLayout7);
        UserSafeActivity safe = next(UserSafeActivity.class);
        KpScreens.shot(safe, "help-user-safe");
        shows(safe, R.id.ll1, "修改手机号");
        shows(safe, R.id.ll3, "修改支付密码");
        shows(safe, R.id.ll2, "修改登录密码");
        // Each row's text is looked up across the whole window, and its contrast is checked on its
        // own.
        for (String row : new String[] {"修改手机号", "修改登录密码", "修改支付密码"}) {
            assertTrue(row, KpScreens.contrast(Screens.findText(safe.getWindow().getDecorView(), row)) >= 4.5);
        }
        tap(safe, R.id.ll2);
        next(KpGetCodeActivity.class);
    }

    @Test
    public void renmaiTabsShowTheirPagesAndAnEmptyPageSaysSo() throws Exception {
        HelpSession.login("13800000074");
        KpHomeActivity home = Screens.familyHome();
        tap(home, R.id.kp_home_tab_four);
        Screens.idle(500);
        // The fragment is found by its type; get() fails the test if the fourth tab has not added
        // it.
        Fragment four = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KpHomeFourFragment).findFirst().get();
        ((SlidingScaleTabLayout) four.requireView().findViewById(R.id.tablayout)).getTitleView(2).performClick();
        View renmai = four.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KpRenmaiFragment).findFirst().get().requireView();
        Screens.idle(500);
        KpScreens.shot(home, "help-renmai");
        ViewPager pager = renmai.findViewById(R.id.viewPager);
        String[] tabs = {"家人", "朋友", "市区"};
        int[] ids = {R.id.tv1, R.id.tv2, R.id.tv3};
        // Runs from index 2 down to 0. Each click must move the pager to that index, and that
        // page's fragment must come to show 暂无数据 for this new user.
        for (int i = 2; i >= 0; i--) {
            shows(renmai.findViewById(ids[i]), tabs[i]);
            renmai.findViewById(ids[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            // The page is reached through the adapter's getItem(i), and that fragment must already
            // have a view.
            View page = ((FragmentTabsAdapter) pager.getAdapter()).getItem(i).requireView();
            until(() -> StartRunner.shows(page, "暂无数据"));
        }
    }

    /** The view with the id is shown, has a size and holds each of the words. */
    private static void shows(Activity screen, int id, String... words) {
        shows(screen.findViewById(id), words);
    }

    /**
     * Each word is checked on its own, and a missing one fails with the word as the message; with
     * no words given, only visibility and size are checked.
     */
    private static void shows(View view, String... words) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        for (String word : words) {
            assertNotNull(word, Screens.findText(view, word));
        }
    }
}
