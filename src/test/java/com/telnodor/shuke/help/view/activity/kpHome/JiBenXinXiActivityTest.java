/*
 * Seeds a friend request from a second account to the logged-in user, opens the fourth tab's
 * new-friend list and taps the request row. It then checks that the basic info screen shows the
 * requester's nick name. That nick name is set on the stored user row before any screen starts, so
 * it is what the server hands back.
 */
package com.telnodor.shuke.help.view.activity.kpHome;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.KpNewFriendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Map;

/** A member's basic info, from the address book's new friends (新的朋友): the name the server holds. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class JiBenXinXiActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aRequestersBasicInfoShowsHisName() throws Exception {
        int me = HelpSession.login("13800000001");
        // HelpSession.user looks up the second account; its stored row is then edited in place.
        Map<String, Object> asker = Store.find("help_users", "user_id", HelpSession.user("13800000002").getInt("user_id"));
        asker.put("nick_name", "李四");
        // The request runs from the second user to me, so it lands in my new-friend list.
        Store.add("help_friend_requests", Store.record("user_id", asker.get("user_id"), "friend_id", me, "status", "0"));
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_four);
        Screens.idle(500);
        Screens.tap(home, R.id.tvNewFriend);
        KpNewFriendActivity requests = Screens.next(KpNewFriendActivity.class);
        // Until the answer comes the loading view stands in the list's place (out of the tree).
        Screens.until(() -> requests.findViewById(R.id.recyclerView) != null
                && Screens.findText(requests.findViewById(R.id.recyclerView), "李四") != null);
        RecyclerView list = requests.findViewById(R.id.recyclerView);
        // Child 0 is the only request row.
        list.getChildAt(0).performClick();
        JiBenXinXiActivity info = Screens.next(JiBenXinXiActivity.class);
        assertEquals("李四", ((TextView) info.findViewById(R.id.textView478)).getText().toString());
    }
}
