/*
 * Checks birthday reminders end to end. Rows go straight into the backend's help_birthdays table,
 * then the list, detail, greeting card and red packet screens are opened from the home screen's
 * fifth tab. Birth dates are derived from today, so the day counts and the age stay fixed on
 * whatever day the test runs. The third row belongs to another user and is the soonest, so a list
 * of exactly two rows in day order shows both that only own rows are listed and that they are
 * sorted.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.bean.login.ShareBean;
import com.telnodor.shuke.help.util.ShareManager;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * Birthday reminders, from the "me" tab: the relatives' birthdays (put into the store) are listed
 * soonest first with the days the server counts; one opens on its detail (age at the coming
 * birthday), its greeting cards (a tapped card is offered for sharing with the relative's name)
 * and its red packet screen, which refuses an empty amount.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class BirthdayListTest {

    /**
     * Runs after every test, whatever its outcome, to clear the process state the next test starts
     * from.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void birthdaysAreListedSoonestFirstAndOpenTheirCards() throws Exception {
        LocalDate today = LocalDate.now();
        int me = HelpSession.login("13800000001");
        // Born 62 years before the day ten days from now, so the list shows 10天后生日 and this row
        // comes second; the next row, three days off, comes first.
        birthday(me, "李强", "父亲", today.plusDays(10).minusYears(62));
        birthday(me, "王芳", "母亲", today.plusDays(3).minusYears(60));
        // Another user's birthday, one day off: it would come first if it were listed.
        birthday(HelpSession.user("13800000002").getInt("user_id"), "赵六", "父亲", today.plusDays(1)); // another user's
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.idle(100);
        Screens.tap(home, R.id.my_cl_9);
        BirthdayListActivity list = Screens.next(BirthdayListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv);
        Screens.until(() -> rows.getChildCount() == 2);
        assertEquals("王芳 母亲 3天后生日", row(rows.getChildAt(0)));
        assertEquals("李强 父亲 10天后生日", row(rows.getChildAt(1)));

        rows.getChildAt(0).performClick();
        BirthDayActivity detail = Screens.next(BirthDayActivity.class);
        // The detail gives the age reached at the coming birthday: 60 for a date three days ahead
        // and 60 years back.
        assertEquals("60岁", ((TextView) detail.findViewById(R.id.tvAge)).getText().toString());
        Screens.tap(detail, R.id.rl1);
        HeKaActivity cards = Screens.next(HeKaActivity.class);
        // The pager is the banner view's first child; its three cards load after the screen opens,
        // hence the wait.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) cards.findViewById(R.id.banner)).getChildAt(0);
        Screens.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        pages.getChildAt(0).performClick();
        // Tapping the first card fills ShareManager's share data with the relative's name as title
        // and an image ending in heka/1.png, and shows the share dialog.
        ShareBean card = ShareManager.getInstance().getShareBean();
        assertEquals("王芳", card.getShare_title());
        assertTrue(card.getShare_img_url().endsWith("heka/1.png") && ShadowDialog.getLatestDialog().isShowing());

        Screens.tap(detail, R.id.rl4);
        SendHbActivity packet = Screens.next(SendHbActivity.class);
        assertEquals("正在给王芳发红包", text(packet, R.id.tvName));
        // The red packet is sent by touching the 发红包 view inside ivSend; with no amount entered it
        // is refused.
        KpScreens.touch(KpScreens.find(packet.findViewById(R.id.ivSend), "发红包"), 0.5f, 0.5f);
        assertEquals("请输入红包金额", Screens.toast());
    }

    private static void birthday(int owner, String name, String relation, LocalDate born) {
        // Columns not under test get empty strings and member_id "0"; the birthday is stored in
        // ISO form, yyyy-mm-dd.
        Store.add("help_birthdays", Store.record("user_id", owner, "name", name, "relation_name", relation, "birthday", born.toString(),
                "phone_num", "", "head_img_url", "", "baike_url", "", "shuxing", "", "xingzuo", "", "member_id", "0"));
    }

    private static String row(View row) {
        // Joins name, relation and day count with single spaces, the form of the expected values
        // above.
        return ((TextView) row.findViewById(R.id.tvName)).getText() + " " + ((TextView) row.findViewById(R.id.tvCh)).getText()
                + " " + ((TextView) row.findViewById(R.id.tvDay)).getText();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
