/*
 * Robolectric test follows a family dynamic from the home feed to its own page. It seeds one
 * dynamic by another user with empty like and comment lists, logs a second user in and opens the
 * feed. It then likes, comments through the input popup and follows the poster on the page. Each
 * step is awaited through the page's views or the help_follows table.
 */
package com.telnodor.shuke.help.view.activity.kp_login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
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

/** A family dynamic's page, opened from the feed: liked, commented on and its poster followed there. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpDynamicDetailActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aDynamicIsLikedCommentedAndItsPosterFollowedOnItsPage() throws Exception {
        int author = HelpSession.user("13800000051").getInt("user_id");
        // Empty zanlist and comment lists make the like count start at zero, so one tap must show
        // "1".
        Store.add("help_dynamics", Store.record("dynamic_id", "11", "member_id", author, "name", "老张", "content", "新买的茶具",
                "file_type", 0, "resource", new ArrayList<>(), "zanlist", new ArrayList<>(), "comment", new ArrayList<>()));
        HelpSession.login("13800000050");
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), "新买的茶具") != null);
        View row = Screens.findText(home.getWindow().getDecorView(), "新买的茶具");
        // Climbs from the content text to the feed row, the view that handles the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // StartRunner.next takes the activity home started and open brings it up as the dynamic's
        // page.
        KpDynamicDetailActivity page = StartRunner.open(StartRunner.next(home));

        page.findViewById(R.id.imageView135).performClick();
        Screens.until(() -> "1".contentEquals(((TextView) page.findViewById(R.id.imageView135)).getText()));
        page.findViewById(R.id.imageView134).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The send button stays disabled until the input holds text.
        assertFalse(dialog.findViewById(R.id.send_tv).isEnabled());
        ((TextView) dialog.findViewById(R.id.cet_input_content)).setText("茶不错");
        dialog.findViewById(R.id.send_tv).performClick();
        // The comment row comes under the dynamic's header, below the window: the list's end is
        // scrolled to until it shows.
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Each poll scrolls to the last item, because a row that stays off-screen would never be
        // laid out and found.
        Screens.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // The comment row shows the commenter's phone, then a colon, then the text.
            return Screens.findText(page.getWindow().getDecorView(), "13800000050:茶不错") != null;
        });
        page.findViewById(R.id.imageView131).performClick();
        // The follow button hides once following succeeds.
        Screens.until(() -> page.findViewById(R.id.imageView131).getVisibility() != View.VISIBLE);
        assertNotNull(Store.find("help_follows", "to_member_id", author));
    }
}
