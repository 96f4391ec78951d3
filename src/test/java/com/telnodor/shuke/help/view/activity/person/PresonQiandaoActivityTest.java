/*
 * Drives the sign-in screen end to end against the store-backed backend. Each test first writes
 * help_point_signs rows for the days before today and logs in. It then builds HomeActivity,
 * switches to the person tab and waits for the phone number before opening PresonQiandaoActivity.
 * Assertions check both the screen's text views and the Store rows, so the server's answer and the
 * drawn screen must agree. The first test goes on from the same home activity to the points detail
 * and the invitation screens. The @After hook resets process state through TestHost after every
 * test.
 */
package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;


import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/**
 * The person centre's sign-in: signed the two days before, the user signs in on the third running
 * day and earns its 10 points (the server's rules), the screen shows the day signed and the new
 * total; a second sign-in the same day is refused and earns nothing. The points detail lists the
 * sign-in, and the invitation order ranks another user by the invitation points the store holds.
 * Signing in on the seventh running day shows the week's seven tiles all signed.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class PresonQiandaoActivityTest {

    /**
     * Runs after each test, so the login and store rows one test writes are not what the next one
     * starts from.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void signingInEarnsTheRunningDaysPointsOnceADay() throws Exception {
        // The other user is only registered, not logged in; its type 2 flow of 30 points is what
        // the invitation list and hint must show at the end.
        int other = HelpSession.user("13800000002").getInt("user_id");
        Store.find("help_users", "id", other).put("nick_name", "小红");
        Store.add("help_integral_flows", Store.record("user_id", other, "type", 2, "desc", "邀请好友", "integral", 30,
                "total_integral", 30, "send_back_integral", "0", "date_time", LocalDate.now().minusDays(2) + " 08:00:00"));
        // Signs for 1 and 2 days before today make today the third running day, so the screen
        // first reads 2 days and then 3.
        int me = HelpSession.login("13800000001");
        for (int day = 1; day <= 2; day++) {
            Store.add("help_point_signs", Store.record("user_id", me, "day", LocalDate.now().minusDays(day).toString()));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_tab_person);
        // Runs the work the tab switch posted on the main looper, so the wait below can see the
        // person page's views.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls until the person page shows this user's phone, meaning its user info has loaded
        // before my_cl_4 is tapped.
        until(() -> "13800000001".contentEquals(text(home, R.id.textView45)));

        tap(home, R.id.my_cl_4);
        PresonQiandaoActivity sign = next(PresonQiandaoActivity.class);
        assertEquals("已经连续签到2天", text(sign, R.id.textView310));
        // The same view is the sign button and its label; the wait ends when the server's answer
        // has changed the label.
        tap(sign, R.id.textview);
        until(() -> "已签到".equals(text(sign, R.id.textview)));
        assertEquals("已经连续签到3天", text(sign, R.id.textView310));
        assertEquals("共10积分", text(sign, R.id.textView311));
        // Gives the tile list time to lay out its seven children before they are counted.
        Screens.idle(100);
        RecyclerView tiles = sign.findViewById(R.id.recyclerView);
        assertEquals(7, tiles.getChildCount());
        // Tiles 0, 1 and 2 are selected for the three signed days and tile 3 is not, so the loop
        // checks one unsigned tile past the streak.
        for (int tile = 0; tile < 4; tile++) {
            assertEquals(tile < 3, tiles.getChildAt(tile).findViewById(R.id.image).isSelected());
        }
        // The latest popup window is the reward dialog opened by the sign-in.
        PopupWindow done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("+10积分", ((TextView) done.getContentView().findViewById(R.id.textView391)).getText().toString());

        // The second tap on the same day changes no label to wait on, so a fixed idle follows,
        // then the store shows still 3 signs and 10 points.
        tap(sign, R.id.textview);
        Screens.idle(1000);
        assertEquals(3, Store.rows("help_point_signs").size());
        assertEquals("10", Store.find("help_users", "id", me).get("integral"));
        assertEquals("共10积分", text(sign, R.id.textView311));

        // The detail list must carry the one sign-in's +10 and a total of 10.
        tap(sign, R.id.textView313);
        PersonSignDetailListActivity detail = next(PersonSignDetailListActivity.class);
        until(() -> StartRunner.shows(detail.findViewById(R.id.recyclerView), "+10"));
        assertTrue(StartRunner.shows(detail.findViewById(R.id.recyclerView), "总积分：10"));

        // The home activity is still alive under the opened screens, so its views can be tapped
        // directly.
        tap(home, R.id.my_cl_5);
        PresonInvitationActivity invitations = next(PresonInvitationActivity.class);
        until(() -> StartRunner.shows(invitations.findViewById(R.id.recyclerView9), "小红"));
        assertTrue(StartRunner.shows(invitations.findViewById(R.id.recyclerView9), "30"));
        assertEquals("上周有人赚到了30积分，相信你也可以！立即邀请吧~", text(invitations, R.id.hint_tv));
    }

    @Test
    public void signingInOnTheSeventhDayShowsTheWholeWeekSigned() throws Exception {
        int me = HelpSession.login("13800000001");
        for (int day = 1; day <= 6; day++) {
            Store.add("help_point_signs", Store.record("user_id", me, "day", LocalDate.now().minusDays(day).toString()));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_tab_person);
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> "13800000001".contentEquals(text(home, R.id.textView45)));
        tap(home, R.id.my_cl_4);
        PresonQiandaoActivity sign = next(PresonQiandaoActivity.class);
        tap(sign, R.id.textview);
        until(() -> "已经连续签到7天".equals(text(sign, R.id.textView310)));
        Screens.idle(100);
        RecyclerView tiles = sign.findViewById(R.id.recyclerView);
        assertEquals(7, tiles.getChildCount());
        for (int tile = 0; tile < 7; tile++) {
            assertEquals("第" + (tile + 1) + "天", ((TextView) tiles.getChildAt(tile).findViewById(R.id.textView314)).getText().toString());
            assertTrue(tiles.getChildAt(tile).findViewById(R.id.image).isSelected());
        }
    }

    /**
     * Casts without checks: an id that is missing or not a TextView throws instead of returning
     * text.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
