package com.telnodor.shuke.help.view.fragment.kpHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import backend.Store;

/**
 * The family feed: a dynamic liked, commented on (a blank comment refused) and its poster followed
 * from its row; the following tab lists only the dynamics of the members the user follows.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpFeedFragmentTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aDynamicIsLikedCommentedAndItsPosterFollowed() throws Exception {
        int author = HelpSession.user("13800000041").getInt("user_id");
        Store.add("help_dynamics", Store.record("dynamic_id", "9", "member_id", author, "name", "老王", "content", "周末钓鱼",
                "file_type", 0, "resource", new ArrayList<>(), "zanlist", new ArrayList<>(), "comment", new ArrayList<>()));
        HelpSession.login("13800000040");
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.until(() -> row(home) != null);

        row(home).findViewById(R.id.imageView135).performClick();
        Screens.until(() -> row(home) != null && "1".contentEquals(((TextView) row(home).findViewById(R.id.imageView135)).getText()));
        assertNotNull(Screens.findText(row(home), "13800000040"));

        row(home).findViewById(R.id.imageView134).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView input = dialog.findViewById(R.id.cet_input_content);
        assertFalse(dialog.findViewById(R.id.send_tv).isEnabled());
        assertEquals("发送", ((TextView) dialog.findViewById(R.id.send_tv)).getText().toString());
        input.setText("   ");
        dialog.findViewById(R.id.send_tv).performClick();
        Screens.until(() -> "请输入评论内容".equals(Screens.toast()));
        input.setText("好地方");
        dialog.findViewById(R.id.send_tv).performClick();
        Screens.until(() -> row(home) != null && Screens.findText(row(home), "13800000040:好地方") != null);
        assertEquals("1", ((TextView) row(home).findViewById(R.id.imageView134)).getText().toString());
        assertEquals(1, Store.rows("help_dynamic_comments").size());

        row(home).findViewById(R.id.imageView131).performClick();
        Screens.until(() -> row(home) != null && row(home).findViewById(R.id.imageView131).getVisibility() != View.VISIBLE);
        assertNotNull(Store.find("help_follows", "to_member_id", author));
    }

    @Test
    public void theFollowingTabListsOnlyTheFollowedPostersDynamics() throws Exception {
        int friend = HelpSession.user("13800000041").getInt("user_id");
        int stranger = HelpSession.user("13800000042").getInt("user_id");
        Store.add("help_dynamics", Store.record("dynamic_id", "9", "member_id", friend, "name", "老王", "content", "周末钓鱼",
                "file_type", 0, "resource", new ArrayList<>(), "zanlist", new ArrayList<>(), "comment", new ArrayList<>()));
        Store.add("help_dynamics", Store.record("dynamic_id", "10", "member_id", stranger, "name", "路人", "content", "路人的动态",
                "file_type", 0, "resource", new ArrayList<>(), "zanlist", new ArrayList<>(), "comment", new ArrayList<>()));
        int me = HelpSession.login("13800000040");
        Store.add("help_follows", Store.record("member_id", String.valueOf(me), "to_member_id", String.valueOf(friend)));
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), "路人的动态") != null);

        Fragment top = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KpHomeFirstFragment).findFirst().get();
        ((SlidingScaleTabLayout) top.requireView().findViewById(R.id.tablayout)).getTitleView(1).performClick();
        View following = top.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KpFeedFragment && ((KpFeedFragment) f).getStartPage() == 2).findFirst().get().requireView();
        Screens.until(() -> Screens.findText(following, "周末钓鱼") != null);
        assertNull(Screens.findText(following, "路人的动态"));
    }

    /** The feed row of the dynamic, or null while it is not shown. */
    private static View row(Activity home) {
        View row = Screens.findText(home.getWindow().getDecorView(), "周末钓鱼");
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
