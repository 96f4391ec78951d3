/*
 * Walks the circle tab of HomeActivity. Two extra users with one dynamic each are seeded, and the
 * other user follows the member through the API. The member then follows that user back from the
 * recommended list and later undoes it. At each step the test checks the row's likes count and
 * mutual panel, the help_follows rows in the Store, and the following filter of the dynamics tab.
 */
package com.telnodor.shuke.help.view.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;

import backend.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Following from the circle: the recommended users' tab lists another user (who follows the
 * member already), a tap on its like count follows it on the server (both follow: the mutual
 * panel shows), the following tab of the dynamics then lists its dynamic and not a stranger's,
 * and a second tap unfollows.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class RecommendUserFragmentTest {

    /**
     * Clears TestHost's process state after each test.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aRecommendedUserIsFollowedAndItsDynamicShowsUnderFollowing() throws Exception {
        JSONObject other = HelpSession.user("13800000041");
        int stranger = HelpSession.user("13800000042").getInt("user_id");
        Store.add("help_circle", Store.record("member_id", other.getInt("user_id"), "content", "海边日出", "files", "",
                "file_type", 1, "created_at", "2026-12-01 10:00:00"));
        Store.add("help_circle", Store.record("member_id", stranger, "content", "路人的动态", "files", "",
                "file_type", 1, "created_at", "2026-12-01 11:00:00"));
        int me = HelpSession.login("13800000040");
        // The other user follows the member first, so following back makes the pair mutual.
        HelpSession.post("api/app/fans/attention", "token=" + other.getString("token") + "&fans_id=" + me);

        HomeActivity home = Screens.start(HomeActivity.class, null);
        Screens.tap(home, R.id.home_tab_circle);
        Screens.until(() -> home.findViewById(R.id.tablayout) != null);
        SlidingScaleTabLayout tabs = home.findViewById(R.id.tablayout);
        // Title 1 of the tab layout opens the recommended users' list.
        tabs.getTitleView(1).performClick();
        View root = home.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(root, "13800000041") != null);
        // The row is the parent of the phone's text view; the likes count and mutual panel are
        // looked up inside it.
        View row = (View) Screens.findText(root, "13800000041").getParent();
        TextView likes = row.findViewById(R.id.textView155);
        View mutual = row.findViewById(R.id.constraintLayout);
        assertEquals("0", likes.getText().toString());
        assertEquals(View.GONE, mutual.getVisibility());

        likes.performClick();
        Screens.until(() -> "1".equals(likes.getText().toString()));
        assertEquals(View.VISIBLE, mutual.getVisibility());
        // The follow row keeps to_member_id as a string, hence the String.valueOf.
        assertEquals(String.valueOf(other.getInt("user_id")),
                Store.find("help_follows", "member_id", me).get("to_member_id"));

        // Title 2 is the dynamics tab; home_circle_dynamic_rb_3 selects following, and the radio
        // group's parent holds the list it shows.
        tabs.getTitleView(2).performClick();
        Screens.tap(home, R.id.home_circle_dynamic_rb_3);
        View following = (View) home.findViewById(R.id.home_circle_dynamic_rg).getParent();
        Screens.until(() -> Screens.findText(following, "海边日出") != null);
        // The stranger is not followed, so its dynamic must be absent.
        assertNull(Screens.findText(following, "路人的动态"));

        tabs.getTitleView(1).performClick();
        // Back on title 1, the same likes view is tapped again to unfollow, and the count returns
        // to 0.
        likes.performClick();
        Screens.until(() -> "0".equals(likes.getText().toString()));
        // member_id is matched as a string, the form in which the follow row stores it.
        assertTrue(Store.where("help_follows", f -> f.get("member_id").equals(String.valueOf(me))).isEmpty());
    }
}
