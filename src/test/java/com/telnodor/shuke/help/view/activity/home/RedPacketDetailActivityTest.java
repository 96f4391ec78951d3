package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.base.library.util.SharedPrefs;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.bean.home.GetRedPacketUsersBean;
import com.telnodor.shuke.help.bean.login.MyBean;
import com.telnodor.shuke.help.view.activity.person.PresonMyMoneyPacketActivity;
import com.telnodor.shuke.help.view.activity.person.PresonWalletDetailTest;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A red packet of another user (3.00 in two shares, put into the store as its publisher's: the
 * app's send screen has no form), one share already grabbed by a third member, who left a comment.
 * The detail screen, opened as the nearby list opens it, shows the guide the first time and the
 * comment under the packet, counted on its 评论, which opens the comment form; scrolled up, its "taken" row opens the list of who got how much
 * (scrolled, the grabber's row shows). Scrolled back, the user taps the packet's open button, shown in the window at the default screen size: its animation
 * plays its length, then the grab goes out and the share shows. The wallet shows it as red packet income,
 * beside the reward of a help done before. Opened again, its comment can still be dragged into the window.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedPacketDetailActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aShareGrabbedByTappingShowsOnTheDetailAndAsIncome() throws Exception {
        int publisher = HelpSession.user("13800000002").getInt("user_id");
        int red = (Integer) Store.add("help_red_packets", Store.record("member_id", publisher, "latitude", "30.25",
                "longitude", "120.15", "money", "3.00", "num", 2, "residue_money", "3.00", "residue_num", 2,
                "red_content", "红包来了", "order_sn", "R1")).get("id");
        String third = HelpSession.user("13800000003").getString("token");
        HelpSession.post("api/app/redpacket/getRedPacket", "publish_id=" + red + "&token=" + third);
        HelpSession.post("api/app/comment/comment", "publish_id=" + red + "&comment=谢谢老板&token=" + third);
        int user = HelpSession.login("13800000001");
        Store.add("help_wallet_flows", Store.record("user_id", user, "title", "求助酬劳", "remark", "求助酬劳",
                "amt", "+5.00", "trade_time", "2020-01-01 08:00:00"));

        RedPacketDetailActivity detail = Screens.start(RedPacketDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailActivity.class)
                        .putExtra("detail_info", new MyBean("", "", String.valueOf(red), "1", 0, "", 0)));
        Screens.tap(Screens.next(HomeGlideSixActivity.class), R.id.glide_two_iv);
        assertEquals(1, SharedPrefs.getPreference(RuntimeEnvironment.getApplication(), "is_glide_red_packet", 0));
        Screens.until(() -> detail.findViewById(R.id.baomingLL_item) != null && detail.findViewById(R.id.gif_start_img) != null);

        // The packet's comments load under it (api/app/comment/commentList), counted on its 评论 control.
        Screens.until(() -> StartRunner.shows(detail.findViewById(R.id.recyclerView), "谢谢老板"));
        assertEquals("1", ((TextView) detail.findViewById(R.id.textView184)).getText().toString());
        KpScreens.shot(detail, "red-packet-detail");
        // 评论, of finger size, opens the comment form: the page dragged by a finger that rests before
        // lifting (no fling past it) until 评论 lies whole in the window.
        TextView comment = detail.findViewById(R.id.textView184);
        assertTrue(comment.getHeight() >= 48);
        dragWhole(detail, comment);
        // 赞赏 above it is of finger size too, with its word.
        TextView praise = detail.findViewById(R.id.textView185);
        assertEquals("赞赏", praise.getText().toString());
        assertTrue(praise.getHeight() >= 48);
        KpScreens.shot(detail, "red-packet-praise");
        KpScreens.touch(comment, .5f, .5f);
        Screens.next(HelpCommentActivity.class).finish();
        scrollTo(detail, () -> detail.findViewById(R.id.baoming_tv_num), true);
        Screens.tap(detail, R.id.baomingLL_item);
        RedPacketDetailGetListActivity list = Screens.next(RedPacketDetailGetListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Screens.until(() -> ((BaseBinderAdapter) rows.getAdapter()).getData().size() == 3);
        GetRedPacketUsersBean.Data.DataX got = (GetRedPacketUsersBean.Data.DataX) ((BaseBinderAdapter) rows.getAdapter()).getData().get(2);
        assertEquals("13800000003", got.getNick_name());
        assertEquals("1.50", got.getMoney());
        // Its header offers the grab too (the user has not grabbed yet).
        assertNotNull(list.findViewById(R.id.gif_start_img));
        scrollTo(list, () -> rows.getLayoutManager().findViewByPosition(2), true);
        KpScreens.shot(list, "red-packet-takers");
        list.finish();

        scrollTo(detail, () -> detail.findViewById(R.id.gif_start_img), false);
        Screens.tap(detail, R.id.gif_start_img);
        Screens.idle(500);
        assertEquals(1, Store.rows("help_red_packet_grabs").size());
        Screens.until(() -> detail.findViewById(R.id.textView182) != null);
        assertEquals("1.50", ((TextView) detail.findViewById(R.id.textView182)).getText().toString());
        KpScreens.shot(detail, "red-packet-grabbed");

        // Opened again, the comment can be dragged into the window.
        RedPacketDetailActivity again = Screens.start(RedPacketDetailActivity.class, detail.getIntent());
        Screens.until(() -> StartRunner.shows(again.findViewById(R.id.recyclerView), "谢谢老板"));
        scrollTo(again, () -> KpScreens.find(again.findViewById(R.id.recyclerView), "谢谢老板"), true);
        KpScreens.shot(again, "red-packet-reopened");

        PresonMyMoneyPacketActivity wallet = PresonWalletDetailTest.open("13800000001");
        assertEquals("6.5", ((TextView) wallet.findViewById(R.id.textView427)).getText().toString());
        assertEquals("1.5", ((TextView) wallet.findViewById(R.id.textView210)).getText().toString());
        assertEquals("5", ((TextView) wallet.findViewById(R.id.textView212)).getText().toString());
    }

    /**
     * A new user touches 赞赏 on another member's red packet: it shows the count 1 in the praised
     * colour, kept when the packet is opened again; touched again the praise is withdrawn, 赞赏
     * shows plain, and so it stays when opened once more.
     */
    @Test
    public void aPraiseOnARedPacketShowsItsCount() throws Exception {
        int publisher = HelpSession.user("13800000002").getInt("user_id");
        int red = (Integer) Store.add("help_red_packets", Store.record("member_id", publisher, "latitude", "30.25",
                "longitude", "120.15", "money", "3.00", "num", 2, "residue_money", "3.00", "residue_num", 2,
                "red_content", "红包来了", "order_sn", "R1")).get("id");
        HelpSession.login("13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailActivity.class)
                .putExtra("detail_info", new MyBean("", "", String.valueOf(red), "1", 0, "", 0));
        RedPacketDetailActivity first = Screens.start(RedPacketDetailActivity.class, open);
        Activity guide = Screens.next(HomeGlideSixActivity.class);
        Thread.sleep(150);
        KpScreens.touch(guide.findViewById(R.id.glide_two_iv), .5f, .5f);
        Screens.until(() -> first.findViewById(R.id.gif_start_img) != null);
        RedPacketDetailActivity detail = first;
        String[] shows = {"1", "赞赏"};
        int[] colours = {R.color.main_color, R.color.text_color_999};
        for (int i = 0; i < 2; i++) {
            String want = shows[i];
            TextView praise = detail.findViewById(R.id.textView185);
            dragWhole(detail, praise);
            Thread.sleep(150);
            KpScreens.touch(praise, .5f, .5f);
            Screens.until(() -> want.contentEquals(praise.getText()));
            assertEquals(detail.getColor(colours[i]), praise.getCurrentTextColor());
            assertEquals(1 - i, Store.rows("help_praises").size());
            KpScreens.shot(detail, "red-packet-praise-" + i);
            // Opened again, the page shows the praise as it was left.
            RedPacketDetailActivity again = Screens.start(RedPacketDetailActivity.class, open);
            Screens.until(() -> again.findViewById(R.id.gif_start_img) != null);
            assertEquals(want, ((TextView) again.findViewById(R.id.textView185)).getText().toString());
            assertEquals(detail.getColor(colours[i]), ((TextView) again.findViewById(R.id.textView185)).getCurrentTextColor());
            detail = again;
        }
    }

    /** The publisher's follow control, touched as the packet opens (its detail not yet come), follows the publisher. */
    @Test
    public void aFollowTouchedBeforeTheDetailComesFollowsThePublisher() throws Exception {
        int publisher = HelpSession.user("13800000002").getInt("user_id");
        int red = (Integer) Store.add("help_red_packets", Store.record("member_id", publisher, "latitude", "30.25",
                "longitude", "120.15", "money", "3.00", "num", 2, "residue_money", "3.00", "residue_num", 2,
                "red_content", "红包来了", "order_sn", "R1")).get("id");
        HelpSession.login("13800000001");
        // The server answers only once the store is let go, after the touch: a slow network.
        synchronized (Store.class) {
            RedPacketDetailActivity detail = Screens.start(RedPacketDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailActivity.class)
                            .putExtra("detail_info", new MyBean("", "", String.valueOf(red), "1", publisher, "", 0)));
            Screens.tap(detail, R.id.attention_rl);
        }
        Screens.until(() -> Store.rows("help_follows").size() == 1);
    }

    /** Whether the view shows inside the window with some size, where a user can touch it. */
    private static boolean onScreen(View view) {
        Rect shown = new Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(shown) && !shown.isEmpty();
    }

    /** Drags the page up by a finger that rests before lifting (no fling past it) until the view lies whole in the window. */
    private static void dragWhole(Activity screen, View view) throws InterruptedException {
        Rect shown = new Rect();
        for (int i = 0; i < 10 && !(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()); i++) {
            drag((View) screen.findViewById(R.id.app_bar_layout).getParent(), 300, 100, 300);
        }
        assertTrue(shown.height() == view.getHeight());
    }

    /** Drags the screen's content up (or down), as a finger does, until the view shows in the window. */
    private static void scrollTo(Activity screen, Supplier<View> view, boolean up) throws InterruptedException {
        View content = (View) screen.findViewById(R.id.app_bar_layout).getParent();
        for (int i = 0; i < 5 && !onScreen(view.get()); i++) {
            drag(content, up ? content.getHeight() - 10 : 10, up ? 10 : content.getHeight() - 10);
        }
        assertTrue(onScreen(view.get()));
    }

    private static void drag(View view, float fromY, float toY) throws InterruptedException {
        drag(view, fromY, toY, 0);
    }

    /** A finger's drag, resting where it ends for the given milliseconds before it lifts. */
    private static void drag(View view, float fromY, float toY, long rest) throws InterruptedException {
        // The help screens take a finger's down only 100 ms (wall clock) after the one before.
        Thread.sleep(150);
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        if (rest > 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220 + rest, MotionEvent.ACTION_MOVE, x, toY, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220 + rest, MotionEvent.ACTION_UP, x, toY, 0));
        Screens.idle(1000);
        // The frame's pre-draw pass, where the coordinator moves the list after the header.
        view.getViewTreeObserver().dispatchOnPreDraw();
    }
}
