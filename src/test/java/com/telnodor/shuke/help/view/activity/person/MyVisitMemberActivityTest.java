package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
import com.telnodor.shuke.help.bean.login.MyBean;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The person centre's visitors: a second member opens the first member's page; the first sees the
 * visitor's badge on the person page and lists him (his signature, one unread visit) among the
 * visitors; tapping him reads his visits and opens his page. Opening one's own page is no visit:
 * with none, the visitors screen shows the empty view.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MyVisitMemberActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aMemberWhoOpensThePageIsListedAmongItsVisitors() throws Exception {
        int first = HelpSession.user("13800000001").getInt("user_id");
        int second = HelpSession.login("13800000002");
        Store.find("help_users", "id", second).put("nick_name", "小明");
        Store.find("help_users", "id", second).put("signature", "路过看看");
        PresonDetailActivity page = open(first);
        until(() -> "13800000001".equals(text(page, R.id.accounts_tv)));
        PresonDetailActivity own = open(second);
        until(() -> "13800000002".equals(text(own, R.id.accounts_tv)));
        MyVisitMemberActivity none = Screens.start(MyVisitMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyVisitMemberActivity.class));
        until(none::isStateShowing);
        assertNotNull(none.findViewById(com.base.library.R.id.load_empty_ll));

        HelpSession.login("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_tab_person);
        until(() -> "1".equals(text(home, R.id.message_iv)));
        tap(home, R.id.linearlayout4);
        MyVisitMemberActivity visitors = next(MyVisitMemberActivity.class);
        // Until the answer comes the loading view stands in the list's place (out of the tree).
        until(() -> StartRunner.shows(visitors.findViewById(R.id.recyclerView), "小明"));
        RecyclerView list = visitors.findViewById(R.id.recyclerView);
        assertTrue(StartRunner.shows(list, "路过看看"));
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.fans_message_iv)).getText().toString());
        assertEquals(Store.rows("help_visits").get(0).get("visit_date"),
                ((TextView) list.getChildAt(0).findViewById(R.id.textView242)).getText().toString());
        list.getChildAt(0).performClick();
        PresonDetailActivity his = next(PresonDetailActivity.class);
        until(() -> "13800000002".equals(text(his, R.id.accounts_tv)));
        until(() -> Integer.valueOf(0).equals(Store.rows("help_visits").get(0).get("num")));
    }

    /** The member's page as the app opens it (PresonDetailActivity.start). */
    private static PresonDetailActivity open(int member) {
        return Screens.start(PresonDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), PresonDetailActivity.class)
                .putExtra("info", new MyBean("", "", "", "0", member, "", 0)));
    }

    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
