/*
 * Drives the family feed inside KpHomeActivity against the backend. Each test seeds help_dynamics
 * rows with string ids and empty resource, like and comment lists, signs a member in, builds the
 * activity, and acts on one row found by its text. row climbs from that text to the RecyclerView's
 * child, so actions and assertions are scoped to one dynamic. pick taps a line in the latest
 * popup, and ConfirmDialog's right button confirms. Tests with native graphics also measure sizes,
 * positions and contrast through KpScreens and take screenshots. Screens.until waits for each
 * server answer before asserting.
 */
package com.telnodor.shuke.help.view.fragment.kpHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.library.util.SharedPrefs;
import com.base.library.weight.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.base.BaseApplication;
import com.telnodor.shuke.help.bean.home.KpDynamicList;
import com.telnodor.shuke.help.view.activity.home.SendDynamicActivity;
import com.telnodor.shuke.help.view.activity.kpHome.JiBenXinXiActivity;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.login.AccountPasswordLoginActivity;
import com.telnodor.shuke.help.view.activity.login.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import backend.Store;

/**
 * The family feed: a dynamic liked, commented on (a blank comment refused) and its poster followed
 * from its row; the following tab lists only the dynamics of the members the user follows; the
 * user's own post from the feed's worded round button (发动态) shows there and is deleted from its 更多
 * menu, whose rows are readable and of touch size; the menu's
 * 不感兴趣 hides that dynamic, 不看此用户 all of its poster's; a row's worded 分享 opens the share sheet,
 * whose 微信 shares the dynamic; after a sign-in from the signed-out home, a touch on a row's avatar
 * opens its poster's page once; the feed's second page shows each of its dynamics once.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpFeedFragmentTest {

    /**
     * Clears TestHost's process state after each test.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aDynamicIsLikedCommentedAndItsPosterFollowed() throws Exception {
        int author = HelpSession.user("13800000041").getInt("user_id");
        // Dynamic 9 by the other user, with no likes or comments, so every count starts at 0.
        Store.add("help_dynamics", Store.record("dynamic_id", "9", "member_id", author, "name", "老王", "content", "周末钓鱼",
                "file_type", 0, "resource", new ArrayList<>(), "zanlist", new ArrayList<>(), "comment", new ArrayList<>()));
        HelpSession.login("13800000040");
        // setup() takes the activity through create, start, resume and visible, so the feed starts
        // loading at once.
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.until(() -> row(home) != null);

        // imageView135 carries the like count. After the tap it reads 1 and the liker's phone
        // appears in the row.
        row(home).findViewById(R.id.imageView135).performClick();
        // row(home) is looked up afresh in every poll, because a rebind can replace the row view.
        Screens.until(() -> row(home) != null && "1".contentEquals(((TextView) row(home).findViewById(R.id.imageView135)).getText()));
        assertNotNull(Screens.findText(row(home), "13800000040"));

        // imageView134 opens the comment popup, whose send button starts disabled while the input
        // is empty.
        row(home).findViewById(R.id.imageView134).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView input = dialog.findViewById(R.id.cet_input_content);
        assertFalse(dialog.findViewById(R.id.send_tv).isEnabled());
        assertEquals("发送", ((TextView) dialog.findViewById(R.id.send_tv)).getText().toString());
        // Whitespace only must be refused with a toast; the comment row count checked below stays
        // at 1.
        input.setText("   ");
        dialog.findViewById(R.id.send_tv).performClick();
        Screens.until(() -> "请输入评论内容".equals(Screens.toast()));
        input.setText("好地方");
        dialog.findViewById(R.id.send_tv).performClick();
        // The comment shows as phone, colon and text, and the comment count becomes 1.
        Screens.until(() -> row(home) != null && Screens.findText(row(home), "13800000040:好地方") != null);
        assertEquals("1", ((TextView) row(home).findViewById(R.id.imageView134)).getText().toString());
        assertEquals(1, Store.rows("help_dynamic_comments").size());

        // imageView131 is the follow control; it stops being visible once the poster is followed.
        row(home).findViewById(R.id.imageView131).performClick();
        Screens.until(() -> row(home) != null && row(home).findViewById(R.id.imageView131).getVisibility() != View.VISIBLE);
        assertNotNull(Store.find("help_follows", "to_member_id", author));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDynamicIsSharedFromItsWordedShareControl() throws Exception {
        int author = HelpSession.user("13800000041").getInt("user_id");
        Store.add("help_dynamics", Store.record("dynamic_id", "9", "member_id", author, "name", "老王", "content", "周末钓鱼",
                "file_type", 0, "resource", new ArrayList<>(), "zanlist", new ArrayList<>(), "comment", new ArrayList<>()));
        HelpSession.login("13800000040");
        // Window focus is set as well, since this test sends real touches rather than
        // performClick.
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().windowFocusChanged(true).get();
        Screens.until(() -> row(home) != null);
        // The row's 分享 and 评论 are readable words on controls of touch size.
        for (String word : new String[] {"分享", "评论"}) {
            TextView label = Screens.findText(row(home), word);
            // Each label must be at least 48 px high and have a contrast ratio of at least 4.5.
            assertTrue(word, label.getHeight() >= 48 && KpScreens.contrast(label) >= 4.5);
        }
        // The post's author and words come first in its row, its 分享 and 评论 after them.
        View words = Screens.findText(row(home), "周末钓鱼");
        // top and bottom use window coordinates, so these compare vertical order across different
        // parents in the row.
        assertTrue(bottom(Screens.findText(row(home), "老王")) <= top(words));
        assertTrue(bottom(words) <= top(Screens.findText(row(home), "分享")) && bottom(words) <= top(Screens.findText(row(home), "评论")));
        KpScreens.shot(home, "family_feed_share_comment");
        Thread.sleep(150);
        // scrollToAndTouch brings the control on screen before touching it.
        KpScreens.scrollToAndTouch(Screens.findText(row(home), "分享"));
        // The share sheet is read as the latest Dialog shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // 微信 shares the dynamic: WeChat is not installed here, which the toast says.
        Thread.sleep(150);
        // Touches the centre of the share button, at half its width and half its height.
        KpScreens.touch(sheet.findViewById(R.id.tvShareWX), 0.5f, 0.5f);
        Screens.until(() -> Screens.toast() != null && Screens.toast().contains("not installed"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTouchOnAPostsAvatarOpensItsAuthorsPage() throws Exception {
        int author = HelpSession.user("13800000041").getInt("user_id");
        // The nick name set here is what the author's page must show.
        Store.find("help_users", "user_id", author).put("nick_name", "老王");
        Store.add("help_dynamics", Store.record("dynamic_id", "9", "member_id", author, "name", "老王", "content", "周末钓鱼",
                "file_type", 0, "resource", new ArrayList<>(), "zanlist", new ArrayList<>(), "comment", new ArrayList<>()));
        // Signed out, from the start page to the family home, whose 我 tab asks for the sign-in.
        HelpSession.register("13800000040", "secret40");
        SharedPrefs.putPreference(RuntimeEnvironment.getApplication(), "is_load", "true");
        BaseApplication.Companion.initAll();
        KpHomeActivity signedOut = Screens.familyHome();
        // While signed out, tab five leads to the welcome screen, and textView11 there opens the
        // password sign-in.
        Screens.tap(signedOut, R.id.kp_home_tab_five);
        Screens.tap(Screens.next(WelcomeActivity.class), R.id.textView11);
        AccountPasswordLoginActivity login = Screens.next(AccountPasswordLoginActivity.class);
        Screens.type(login, R.id.editTextPhone, "13800000040");
        Screens.type(login, R.id.editTextPassword, "secret40");
        // textView32 submits the phone and password.
        Screens.tap(login, R.id.textView32);
        KpHomeActivity home = Screens.next(KpHomeActivity.class);
        // The sign-in's home is the one that goes on: the signed-out one closes.
        assertTrue(signedOut.isFinishing());
        Screens.until(() -> row(home) != null);
        View avatar = row(home).findViewById(R.id.imageView126);
        // The avatar must be at least 48 by 48 px to be touched reliably.
        assertTrue(avatar.getWidth() >= 48 && avatar.getHeight() >= 48);
        Thread.sleep(150);
        KpScreens.scrollToAndTouch(avatar);
        KpScreens.shot(home, "family_feed_avatar");
        JiBenXinXiActivity page = Screens.next(JiBenXinXiActivity.class);
        assertEquals("老王", ((TextView) page.findViewById(R.id.textView478)).getText().toString());
        // Once everything is idle no further activity is queued, so the single touch opened the
        // page exactly once.
        KpScreens.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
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
        // The follow goes straight into the Store, with both ids as strings.
        Store.add("help_follows", Store.record("member_id", String.valueOf(me), "to_member_id", String.valueOf(friend)));
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        // The main feed shows the stranger's dynamic before the following tab is opened.
        Screens.until(() -> Screens.findText(home.getWindow().getDecorView(), "路人的动态") != null);

        // KpHomeFirstFragment holds the tab layout and, as children, the feed fragments.
        Fragment top = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KpHomeFirstFragment).findFirst().get();
        ((SlidingScaleTabLayout) top.requireView().findViewById(R.id.tablayout)).getTitleView(1).performClick();
        // Feed fragments are told apart by getStartPage: 2 here, and 1 for the feed in the last
        // test.
        View following = top.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KpFeedFragment && ((KpFeedFragment) f).getStartPage() == 2).findFirst().get().requireView();
        Screens.until(() -> Screens.findText(following, "周末钓鱼") != null);
        assertNull(Screens.findText(following, "路人的动态"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDynamicPostedFromTheFeedShowsThereAsTheUsersOwnAndIsDeleted() throws Exception {
        HelpSession.login("13800000040");
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        // The round button's word, touched; the menu's rows are readable on its own background.
        KpScreens.touch(Screens.findText(home.getWindow().getDecorView(), "发动态"), 0.5f, 0.5f);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.until(() -> Screens.findText(menu, "发动态") != null);
        assertTrue(Screens.findText(menu, "发动态").getHeight() >= 48 && KpScreens.contrast(Screens.findText(menu, "发动态")) >= 4.5);
        KpScreens.shot(menu.getRootView(), "family_feed_menu");
        // Picking 发动态 starts SendDynamicActivity. The text goes into clearEditText and textView
        // sends it, after which that screen finishes.
        pick("发动态");
        SendDynamicActivity send = Screens.next(SendDynamicActivity.class);
        Screens.type(send, R.id.clearEditText, "全家去露营");
        Screens.tap(send, R.id.textView);
        Screens.until(send::isFinishing);
        // Back on the feed the user pulls it to refresh.
        SwipeRefreshLayout pull = home.findViewById(R.id.refresh_view1);
        // SwipeRefreshLayout's private mListener is read by reflection and called directly, which
        // runs the feed's refresh as the pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Screens.until(() -> row(home, "全家去露营") != null);
        assertNotNull(Screens.findText(row(home, "全家去露营"), "13800000040"));
        KpScreens.shot(home, "family_feed_own_dynamic");

        // 更多 opens the row's own menu, where 删除动态 asks for confirmation.
        KpScreens.touch(Screens.findText(row(home, "全家去露营"), "更多"), 0.5f, 0.5f);
        pick("删除动态");
        // 确定, the dialog's right button, deletes.
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getRightView().performClick();
        Screens.until(() -> row(home, "全家去露营") == null);
        // The delete clears the dynamic from both help_dynamics and help_circle.
        assertEquals(0, Store.rows("help_dynamics").size());
        assertEquals(0, Store.rows("help_circle").size());
    }

    @Test
    public void theMenuHidesADynamicThenAllOfItsPostersDynamics() throws Exception {
        int author = HelpSession.user("13800000041").getInt("user_id");
        int stranger = HelpSession.user("13800000042").getInt("user_id");
        // Listed newest first: 周末钓鱼, 钓到大鱼, 晒晒鱼竿 (his), then the stranger's.
        String[][] posts = {{"12", "路人的动态"}, {"11", "晒晒鱼竿"}, {"10", "钓到大鱼"}, {"9", "周末钓鱼"}};
        for (String[] post : posts) {
            // Only dynamic 12 is the stranger's; the other three are the author's.
            boolean his = !"12".equals(post[0]);
            Store.add("help_dynamics", Store.record("dynamic_id", post[0], "member_id", his ? author : stranger,
                    "name", his ? "老王" : "路人", "content", post[1], "file_type", 0, "resource", new ArrayList<>(), "zanlist", new ArrayList<>(),
                    "comment", new ArrayList<>()));
        }
        HelpSession.login("13800000040");
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.until(() -> row(home) != null);

        // imageView130 opens the row's menu.
        row(home).findViewById(R.id.imageView130).performClick();
        pick("不感兴趣");
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getRightView().performClick();
        // row(home) looks for 周末钓鱼, which must vanish while 钓到大鱼 stays, because 不感兴趣 hides one
        // dynamic.
        Screens.until(() -> row(home) == null && row(home, "钓到大鱼") != null);
        assertEquals("屏蔽成功", Screens.toast());

        row(home, "钓到大鱼").findViewById(R.id.imageView130).performClick();
        pick("不看此用户");
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getRightView().performClick();
        // 不看此用户 hides every dynamic of that author, so 晒晒鱼竿 goes too and the stranger's remains.
        Screens.until(() -> row(home, "钓到大鱼") == null && row(home, "路人的动态") != null);
        assertNull(row(home, "晒晒鱼竿"));
        assertEquals("我们将不在推荐该用户内容给您", Screens.toast());
    }

    @Test
    public void theFeedsSecondPageShowsEachOfItsDynamicsOnce() throws Exception {
        int author = HelpSession.user("13800000041").getInt("user_id");
        // Eleven dynamics: ten on the first page, one on the second.
        for (int i = 1; i <= 11; i++) {
            // Ids and contents run from 1 to 11, giving 动态1 to 动态11.
            Store.add("help_dynamics", Store.record("dynamic_id", String.valueOf(i), "member_id", author, "name", "老王", "content", "动态" + i,
                    "file_type", 0, "resource", new ArrayList<>(), "zanlist", new ArrayList<>(), "comment", new ArrayList<>()));
        }
        HelpSession.login("13800000040");
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.until(() -> row(home, "动态11") != null);
        Fragment top = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KpHomeFirstFragment).findFirst().get();
        Fragment feed = top.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KpFeedFragment && ((KpFeedFragment) f).getStartPage() == 1).findFirst().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) feed.requireView().findViewById(R.id.recyclerView)).getAdapter();
        // loadMoreToLoading starts the load-more module's next page, as reaching the list's end
        // would.
        adapter.getLoadMoreModule().loadMoreToLoading();
        // Only DataX items are counted, so any other item the adapter holds is left out of the
        // total.
        Screens.until(() -> adapter.getData().stream().filter(d -> d instanceof KpDynamicList.Data.DataX).count() >= 11);
        // The extra 500 ms idle lets any repeated page arrive; a duplicate would push the count
        // above 11.
        Screens.idle(500);
        assertEquals(11, adapter.getData().stream().filter(d -> d instanceof KpDynamicList.Data.DataX).count());
    }

    /** Taps the row of the latest popup's list that shows the text. */
    private static void pick(String text) throws Exception {
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The text's parent is the menu line that takes the click, so the parent is tapped.
        Screens.until(() -> Screens.findText(menu, text) != null);
        ((View) Screens.findText(menu, text).getParent()).performClick();
    }

    private static int top(View view) {
        // getLocationInWindow fills x then y, so index 1 is the top edge in window pixels.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static int bottom(View view) {
        // A view whose top is at 200 and which is 48 high gives 248.
        return top(view) + view.getHeight();
    }

    private static View row(Activity home) {
        // 周末钓鱼 is the dynamic most tests seed.
        return row(home, "周末钓鱼");
    }

    /** The feed row of the dynamic with the text, or null while it is not shown. */
    private static View row(Activity home, String text) {
        View row = Screens.findText(home.getWindow().getDecorView(), text);
        // Climbs parent by parent, so the view returned is the list's direct child that holds the
        // text.
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
