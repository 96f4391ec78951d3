package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.adapter.HomeCircleDynamicAdapter;
import com.telnodor.shuke.help.util.UserHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/**
 * The person centre's "my dynamics": with none, the empty view; then the member's own circle
 * dynamics (not another member's), newest first; deleting one (the row's delete, confirmed)
 * removes it on the server and from the list; a delete the server refuses (the dynamic is gone
 * already) leaves the row and shows the server's message.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MyDynamicActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theMembersOwnDynamicsAreListedAndDeleted() throws Exception {
        String other = HelpSession.user("13800000061").getString("token");
        HelpSession.login("13800000060");
        HomeActivity home = Screens.start(HomeActivity.class, null);
        Screens.tap(home, R.id.home_tab_person);
        Screens.until(() -> home.findViewById(R.id.linearlayout3) != null);
        Screens.tap(home, R.id.linearlayout3);
        MyDynamicActivity none = Screens.next(MyDynamicActivity.class);
        Screens.until(() -> none.findViewById(com.base.library.R.id.load_empty_ll) != null);

        post(UserHelper.getToken(), "第一条");
        post(other, "别人的");
        post(UserHelper.getToken(), "第二条");
        Screens.tap(home, R.id.linearlayout3);
        MyDynamicActivity mine = Screens.next(MyDynamicActivity.class);
        // Until the answer comes the loading view stands in the list's place (out of the tree); the
        // newest row comes first, the older one below the window.
        Screens.until(() -> StartRunner.shows(mine.findViewById(R.id.recyclerView), "第二条"));
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        assertEquals(2, ((HomeCircleDynamicAdapter) list.getAdapter()).getData().size());
        assertTrue(StartRunner.shows(list.getChildAt(0), "第二条"));
        assertFalse(StartRunner.shows(list, "别人的"));

        list.getChildAt(0).findViewById(com.kp5000.Main.R.id.linearlayout4).performClick();
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Screens.until(() -> !StartRunner.shows(list, "第二条"));
        assertEquals(2, Store.rows("help_circle").size());
        assertNotNull(Store.find("help_circle", "content", "第一条"));

        Store.rows("help_circle").removeIf(d -> "第一条".equals(d.get("content")));
        View row = list.getChildAt(0);
        row.findViewById(com.kp5000.Main.R.id.linearlayout4).performClick();
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Screens.until(() -> "动态不存在".equals(Screens.toast()));
        assertTrue(StartRunner.shows(list, "第一条"));
    }

    private static void post(String token, String content) throws Exception {
        HelpSession.post("api/dynamic/addDynamic", "token=" + token + "&content=" + URLEncoder.encode(content, "UTF-8") + "&type=1&limits=1");
    }
}
