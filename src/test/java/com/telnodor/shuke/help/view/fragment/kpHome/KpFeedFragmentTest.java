package com.telnodor.shuke.help.view.fragment.kpHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** The family feed: a dynamic liked, commented on (a blank comment refused) and its poster followed from its row. */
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

    /** The feed row of the dynamic, or null while it is not shown. */
    private static View row(Activity home) {
        View row = Screens.findText(home.getWindow().getDecorView(), "周末钓鱼");
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
