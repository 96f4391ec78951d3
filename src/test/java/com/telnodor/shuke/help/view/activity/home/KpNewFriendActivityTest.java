/*
 * Tests the new-friend list in the family home's address book over the test backend, using Store
 * rows in help_friend_requests. One test seeds two pending requests, agrees to one and refuses the
 * other, and checks the status values left on the rows. The other test sends a request from a
 * member page, reached through a help's detail page, then logs in as the receiver and finds it
 * waiting. request seeds rows; row and shows find a row by the asker's name, returning null or
 * false while the list is missing.
 */
package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.bean.kpBean.OtherUserInfoBean;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The address book's new friends (新的朋友): one request agreed to, one refused, as the server keeps them. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpNewFriendActivityTest {

    @After
    public void clearProcessState() throws Exception {
        // Clears shared process state so logins and screens from this test don't reach the next
        // one.
        TestHost.clearProcessState();
    }

    @Test
    public void oneRequestIsAgreedToAndOneRefused() throws Exception {
        int me = HelpSession.login("13800000001");
        // Both requests are seeded with status "0" before the home opens, so they load as pending.
        Map<String, Object> li = request(me, "13800000002", "李四");
        Map<String, Object> wang = request(me, "13800000003", "王五");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_four);
        // The pause lets the fourth tab's page settle before tvNewFriend is tapped.
        Screens.idle(500);
        Screens.tap(home, R.id.tvNewFriend);
        KpNewFriendActivity requests = Screens.next(KpNewFriendActivity.class);
        Screens.until(() -> requests.findViewById(R.id.recyclerView) != null
                && Screens.findText(requests.findViewById(R.id.recyclerView), "李四") != null);
        row(requests, "李四").findViewById(R.id.textView505).performClick();
        Screens.until(() -> shows(requests, "李四", "已同意"));
        row(requests, "王五").findViewById(R.id.textView506).performClick();
        Screens.until(() -> shows(requests, "王五", "已拒绝"));
        // The maps returned by request are the ones checked, so these asserts expect them to carry
        // the server's updates: "1" for agreed, "2" for refused.
        assertEquals("1", li.get("status"));
        assertEquals("2", wang.get("status"));
    }

    @Test
    public void aRequestSentFromAMembersPageWaitsInHisNewFriends() throws Exception {
        int other = HelpSession.login("13800000001");
        Map<String, Object> help = HelpDetailActivityTest.publishedHelp(other);
        HelpSession.login("13800000002");
        // The requester's nick name is set before the request so the receiver's list shows 李四.
        Store.find("help_users", "mobile", "13800000002").put("nick_name", "李四");
        HelpDetailActivity detail = HelpDetailActivityTest.openDetail(help, other);
        detail.findViewById(R.id.imageView48).performClick();
        PresonDetailActivity page = StartRunner.open(StartRunner.next(detail));
        // No control on the page calls showMemberMenu: the test opens the member menu as it would.
        page.getPresenter().showMemberMenu(page.findViewById(R.id.more_iv), 1, String.valueOf(other),
                new OtherUserInfoBean.Data.Member("0", "0", "", "0", other, 0, "", 0, "", "老王", "", "13800000001", ""));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) Screens.findText(menu, "加好友").getParent()).performClick();
        KpAddFriendTwoActivity ask = Screens.next(KpAddFriendTwoActivity.class);
        Screens.type(ask, R.id.input_keyword_cet, "我是李四");
        Screens.tap(ask, R.id.textView449);
        Screens.until(() -> "添加成功".equals(HelpDetailActivityTest.toast()));
        // The request is looked up by friend_id, the other member's id, and must keep the reason
        // typed in the input.
        assertEquals("我是李四", Store.find("help_friend_requests", "friend_id", other).get("reason"));

        // Logging in as the receiver shows the list from that user's side.
        HelpSession.login("13800000001");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_four);
        Screens.idle(500);
        Screens.tap(home, R.id.tvNewFriend);
        KpNewFriendActivity requests = Screens.next(KpNewFriendActivity.class);
        Screens.until(() -> row(requests, "李四") != null);
        // Waiting: its accept button stands, no 已同意 or 已拒绝.
        assertEquals(View.VISIBLE, row(requests, "李四").findViewById(R.id.textView505).getVisibility());
    }

    /** The asker's request to the user, the asker named as given. */
    private static Map<String, Object> request(int me, String phone, String name) throws Exception {
        // Looks up the asker's help_users row by user_id and renames it, so the list shows the
        // given name; the stored request points from the asker to me with status "0".
        Map<String, Object> asker = Store.find("help_users", "user_id", HelpSession.user(phone).getInt("user_id"));
        asker.put("nick_name", name);
        return Store.add("help_friend_requests", Store.record("user_id", asker.get("user_id"), "friend_id", me, "status", "0"));
    }

    /** The row of the asker's name, or null while the list is away (reloading). */
    private static View row(KpNewFriendActivity requests, String name) {
        View list = requests.findViewById(R.id.recyclerView);
        TextView found = list == null ? null : Screens.findText(list, name);
        // The name's direct parent is taken as the row, so the accept and refuse buttons must sit
        // in that same parent.
        return found == null ? null : (View) found.getParent();
    }

    private static boolean shows(KpNewFriendActivity requests, String name, String state) {
        // Returns false rather than failing while the list reloads, so it can be used inside
        // Screens.until.
        View row = row(requests, name);
        return row != null && Screens.findText(row, state) != null;
    }
}
