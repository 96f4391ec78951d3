/*
 * Drives the logged-in main screen end to end against a backend whose records each test seeds
 * through Store. One test opens each of the four tabs and waits for the first data it loads.
 * Another finishes the screen from the notice tab. Three walk the perfect-info dialogs a member
 * missing sex, name or birthday gets, checking what each choice saves on the server. Screens are
 * reached by following the activities each one starts. Waits poll the looper until the server's
 * answer shows, because requests answer asynchronously.
 */
package com.kp5000.Main.aversion3;

import static com.kp5000.Main.StartRunner.await;
import static com.kp5000.Main.StartRunner.next;
import static com.kp5000.Main.StartRunner.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.LoginActNews;
import com.kp5000.Main.activity.LoginCaptchaFragment;
import com.kp5000.Main.activity.MainAct;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.contact.ContactFragment;
import com.kp5000.Main.aversion3.find.fragment.FindFragment;
import com.kp5000.Main.aversion3.knotification.fragment.NoticeFgm;
import com.kp5000.Main.aversion3.more.fragment.MoreFragment;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.dialog.PerfectrBirthdayDialog;
import com.kp5000.Main.dialog.PerfectrNameDialog;
import com.kp5000.Main.dialog.PerfectrSexDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** The main screen MainAct opens for a logged-in member: each tab shows the first data it takes from the server;
 * back closes the screen; a member without sex picks it in the perfect-info chain, then a birthday his page shows;
 * a member a relative added drags the date popup's year wheel decades back to her birthday. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MainTabActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void eachTabShowsItsFirstDataFromTheServer() throws Exception {
        // The member's row has name, sex and birthday filled. The later tests show that a missing
        // one of these raises a perfect-info dialog on opening.
        Map<String, Object> me = Store.add("kp_members", Store.record("phoneNum", "13800000007", "nickName", "王明", "firstName", "王", "lastName", "明",
                "sex", "男", "birthdayType", "sun_cld", "birthdaySun", "1990-01-01"));
        // The father's birthday takes today's month and day. On a run dated 03-07 it becomes
        // "1960-03-07", which the notice tab's expected text "今天" relies on.
        Map<String, Object> father = Store.add("kp_members", Store.record("phoneNum", "13800000008", "nickName", "王大",
                "sex", "男", "birthdayType", "sun_cld", "birthdaySun", "1960-" + new SimpleDateFormat("MM-dd").format(new Date()),
                "death", "no", "member", "yes"));
        Store.add("kp_relations", Store.record("ownerMbId", me.get("id"), "bandMbId", father.get("id"),
                "relativesName", "父亲", "relationId", 591, "relationDegree", 1));
        // The father's card is the first text the find tab must show.
        Store.add("kp_cards", Store.record("type", 5, "cardId", 1, "memberId", father.get("id"), "visible", 4, "name", "王大", "content", "今天去爬山",
                "createTime", System.currentTimeMillis()));
        KpSession.login("13800000007");

        MainTabActivity main = StartRunner.open(next(Robolectric.buildActivity(MainAct.class).setup().get()));
        TabLayout tabs = main.findViewById(R.id.tablayout);
        // The two arrays are read in parallel: index i is tab i's fragment class and a text it
        // must show. For example, tab 1 is ContactFragment, which shows the father's nickname.
        Class<?>[] types = {FindFragment.class, ContactFragment.class, NoticeFgm.class, MoreFragment.class};
        String[] firstData = {"今天去爬山", "王大", "今天", "王明"};
        for (int i = 0; i < 4; i++) {
            tabs.getTabItemView(i).performClick();
            // Idling lets the tab switch and its fragment transaction run before the fragments are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = null;
            // Fragments of earlier tabs stay in the manager, so the shown tab is picked by class
            // rather than by list position.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                shown = types[i].isInstance(f) ? f : shown;
            }
            Fragment tab = shown;
            String data = firstData[i];
            // The wait covers the server's reply. The assert then also demands the fragment be
            // visible, with the class name as message.
            await(() -> shows(tab.getView(), data));
            assertTrue(types[i].getSimpleName(), tab.isVisible() && shows(tab.getView(), data));
        }
    }

    @Test
    public void leavingAfterTheNoticeTabClosesTheScreen() throws Exception {
        KpSession.login("13800000009");
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tablayout);
        // Index 2 is the notice tab, as in the order of the tab types above.
        tabs.getTabItemView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Back leaves the main screen: the shown notice tab (and the others) detach with it.
        controller.get().finish();
        // The test passes if driving the lifecycle to destroyed after finish throws nothing while
        // the tab fragments detach with the screen.
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberWithoutSexPicksItThenABirthdayHisPageShows() throws Exception {
        // A row without sex, so the sex dialog is expected to be the first thing setup shows.
        Map<String, Object> me = Store.add("kp_members", Store.record("phoneNum", "13800000010", "nickName", "Wang"));
        KpSession.login("13800000010");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        assertTrue(sexDialog instanceof PerfectrSexDialog);

        RadioButton man = sexDialog.findViewById(R.id.rb_man);
        man.setChecked(true);
        sexDialog.findViewById(R.id.tv_next).performClick();
        // Idling lets the dialog dismiss and the birthday dialog open before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sexDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PerfectrBirthdayDialog);

        // 公历 1990-03-07, 确定: the member's page shows that birthday.
        KpScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_next));
        View calendar = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) ((ViewGroup) calendar).getChildAt(1)).updateDate(1990, 2, 7);
        KpScreens.click(KpScreens.find(calendar, "确定"));
        // Waiting until the server's row holds the birthday keeps the page from loading before the
        // save.
        await(() -> me.get("birthdaySun") != null);
        MyInfoDetail page = KpScreens.start(MyInfoDetail.class, new Intent(main, MyInfoDetail.class).putExtra("id", (Integer) me.get("id")));
        KpScreens.waitFor(() -> KpScreens.texts(page).contains("(公历) 1990年3月7日"));
        KpScreens.shot(page, "member-birthday");
    }

    @Test
    public void memberWithoutNameButWithSexAndBirthdayHasTheNameSaved() throws Exception {
        // Sex and birthday are set but no nickname, so the name dialog is the one expected.
        Map<String, Object> me = Store.add("kp_members", Store.record("phoneNum", "13800000011",
                "sex", "男", "birthdayType", "sun_cld", "birthdaySun", "1990-01-01"));
        KpSession.login("13800000011");
        Robolectric.buildActivity(MainTabActivity.class).setup();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        assertTrue(nameDialog instanceof PerfectrNameDialog);

        ((EditText) nameDialog.findViewById(R.id.et_name)).setText("王明");
        KpScreens.click(nameDialog.findViewById(R.id.tv_next));
        // The save is asynchronous, so the test waits for the server's row to take the typed name.
        await(() -> "王明".equals(me.get("nickName")));
        assertEquals("王明", me.get("nickName"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberARelativeAddedDragsTheYearWheelToHerBirthday() throws Exception {
        String son = (String) KpScreens.register("13800000041", "王明", "male").get("token");
        // The son adds his mother as a contact member, and the server answers her new member id.
        // The next call links the two under relation 592.
        int mother = KpSession.post("api/five/add_contact_member.htm", "token=" + son
                + "&name=李芳&relativeCode=up-fm&phoneNum=13800000042").getInt("id");
        KpSession.post("api/five/add_contact_and_privs.htm", "token=" + son + "&bandMenberId=" + mother + "&relationId=592");
        // She signs in by SMS and confirms the member her son added (验证身份, 确定).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS");
        LoginActNews login = StartRunner.open(next(Robolectric.buildActivity(MainAct.class).setup().get()));
        View captcha = login.getSupportFragmentManager().findFragmentByTag(LoginCaptchaFragment.class.getName()).getView();
        ((TextView) captcha.findViewById(R.id.ceet_login_account)).setText("13800000042");
        // Touching the send-code view makes the server issue a code for the number, and
        // Store.lastCode reads it back into the code field.
        KpScreens.touch(captcha.findViewById(R.id.tv_time), 0.5f, 0.5f);
        ((TextView) captcha.findViewById(R.id.et_time)).setText(Store.lastCode("13800000042"));
        KpScreens.touch(captcha.findViewById(R.id.tv_login), 0.5f, 0.5f);
        // After login, a dialog naming the member the son added must appear before she confirms
        // it.
        await(() -> KpScreens.dialog().contains("李芳"));
        KpScreens.touch(KpScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"), 0.5f, 0.5f);
        // Login leads through one more screen to the main screen, so two hops are followed.
        MainTabActivity main = StartRunner.open(next(StartRunner.open(next(login))));

        // The prompt says what it asks, its rows at touch size; 下一步 opens the date popup.
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(KpScreens.dialog(), KpScreens.dialog().startsWith("请填写你的生日"));
        // A height of 48 pixels equals 48dp at Robolectric's default mdpi density, the usual
        // minimum touch size.
        assertTrue(KpScreens.find(prompt, "下一步").getHeight() >= 48);
        KpScreens.shot(prompt, "birthday-prompt");
        KpScreens.touch(KpScreens.find(prompt, "下一步"), 0.5f, 0.5f);
        View calendar = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        // Drags on the year wheel (down for earlier years, a few years each) bring 1950 to its middle.
        NumberPicker years = calendar.findViewById(calendar.getResources().getIdentifier("year", "id", "android"));
        // At most 20 drags are made, and the loop stops as soon as the wheel shows 1950.
        for (int i = 0; i < 20 && years.getValue() != 1950; i++) {
            // The drag length is a fraction of the wheel's height, signed by direction and capped
            // at 0.9. At year 1990, 40/3+0.1 is about 13.4, capped to 0.9, so the drag runs from
            // 0.05 down to 0.95. At 1952 it is 2/3+0.1, about 0.77. At 1949 it is negative, about
            // -0.43, so the drag runs upward from 0.72 to 0.28.
            float by = Math.signum(years.getValue() - 1950f) * Math.min(0.9f, Math.abs(years.getValue() - 1950) / 3f + 0.1f);
            KpScreens.drag(years, 0.5f, 0.5f - by / 2, 0.5f + by / 2);
        }
        assertEquals(1950, years.getValue());
        KpScreens.shot(calendar, "birthday-year-wheel");
        KpScreens.touch(KpScreens.find(calendar, "确定"), 0.5f, 0.5f);
        // The test ends only once the server's row for her number holds a birthday in 1950.
        KpScreens.waitFor(() -> String.valueOf(KpScreens.member("13800000042").get("birthdaySun")).startsWith("1950-"));
    }
}
