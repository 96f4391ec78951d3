/*
 * Checks the message centre of HomeActivity against the backend. HelpSession.user supplies a
 * second account and its token, and HelpSession.login signs in the member whose screens are
 * opened. The second account then acts through API posts, or rows go straight into the Store. The
 * member taps through the message tab to the list screen each row starts, and Screens.next
 * captures that screen. Screens.until polls until the server's answer shows before anything is
 * asserted. The helper open bundles the tab tap, the wait for the row and the capture of the
 * started screen's decor view, and most tests use it.
 */
package com.telnodor.shuke.help.view.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;
import com.telnodor.shuke.help.view.activity.home.MessageCommentMessageActivity;
import com.telnodor.shuke.help.view.activity.home.MessageFouseMessageActivity;
import com.telnodor.shuke.help.view.activity.home.MessageGuanfangGongGaoMessageActivity;
import com.telnodor.shuke.help.view.activity.home.MessageInvateMessageActivity;
import com.telnodor.shuke.help.view.activity.home.MessagePraiseMessageActivity;
import com.telnodor.shuke.help.view.activity.home.MessageSystemMessageActivity;

import backend.Store;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The message centre: a second user follows the member (the person tab counts the new fan), the
 * member's comment list is empty until the second user comments on and praises his dynamic, and
 * then the comment, praise and follow lists of the message tab show what the server computed.
 * The system messages are the sign-ups on the member's helps and the grabs of his red packets; the
 * invitations and official notices are the rows the store holds (a notice's praise is counted);
 * each list with nothing in it shows the empty view.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MessageFragmentTest {

    /**
     * Runs after each test so the process state held by TestHost is cleared before the next one.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void anotherUsersCommentPraiseAndFollowShowInTheMessageCentre() throws Exception {
        JSONObject other = HelpSession.user("13800000041");
        int me = HelpSession.login("13800000040");
        // The member's own dynamic. The posts below send dynamic_id=1, so they rely on this being
        // the first help_circle row.
        Store.add("help_circle", Store.record("member_id", me, "content", "今天去爬山", "files", "",
                "file_type", 1, "created_at", "2026-12-01 10:00:00"));
        String token = "token=" + other.getString("token");
        // The follow is posted before the home opens, so the person tab's answer already counts
        // one fan.
        HelpSession.post("api/app/fans/attention", token + "&fans_id=" + me);

        HomeActivity home = Screens.start(HomeActivity.class, null);
        Screens.tap(home, R.id.home_tab_person);
        // The badge stands in the tab's layout before the person's answer gives it the count.
        Screens.until(() -> home.findViewById(R.id.fans_message_iv) != null && home.findViewById(R.id.fans_message_iv).isShown()
                && "1".contentEquals(((TextView) home.findViewById(R.id.fans_message_iv)).getText()));

        Screens.tap(home, R.id.home_tab_message);
        // The message tab builds its rows only after the tap, so the comment row is awaited until
        // shown.
        Screens.until(() -> home.findViewById(R.id.message_comment_tv) != null && home.findViewById(R.id.message_comment_tv).isShown());
        Screens.tap(home, R.id.message_comment_tv);
        // Before any comment the list is empty. Finishing this screen lets the next tap start a
        // fresh one that loads again.
        MessageCommentMessageActivity none = Screens.next(MessageCommentMessageActivity.class);
        Screens.until(() -> none.findViewById(R.id.load_empty_ll) != null && none.findViewById(R.id.load_empty_ll).isShown());
        none.finish();

        // The comment is URL-encoded as UTF-8 because it is sent in a form body with non-ASCII
        // text.
        HelpSession.post("api/app/dynamic/comment", token + "&dynamic_id=1&comment=" + URLEncoder.encode("风景真好", "UTF-8"));
        HelpSession.post("api/app/dynamic/DynamicPraise", token + "&dynamic_id=1");

        // Opened again, the comment list now names the commenter by phone and quotes the member's
        // dynamic.
        Screens.tap(home, R.id.message_comment_tv);
        View comments = Screens.next(MessageCommentMessageActivity.class).getWindow().getDecorView();
        Screens.until(() -> Screens.findText(comments, "评论了你的动态:风景真好") != null);
        assertNotNull(Screens.findText(comments, "13800000041"));
        assertNotNull(Screens.findText(comments, "今天去爬山"));

        Screens.tap(home, R.id.message_praise_tv);
        // Praise and follow each open their own screen; each waits for its line before checking
        // the other user is named.
        View praises = Screens.next(MessagePraiseMessageActivity.class).getWindow().getDecorView();
        Screens.until(() -> Screens.findText(praises, "赞了你的动态") != null);
        assertNotNull(Screens.findText(praises, "13800000041"));

        Screens.tap(home, R.id.message_fouse_tv);
        View follows = Screens.next(MessageFouseMessageActivity.class).getWindow().getDecorView();
        Screens.until(() -> Screens.findText(follows, "关注了你") != null);
        assertNotNull(Screens.findText(follows, "13800000041"));
    }

    @Test
    public void aSignUpAndAGrabShowInTheSystemMessages() throws Exception {
        JSONObject other = HelpSession.user("13800000041");
        int me = HelpSession.login("13800000040");
        // publishedHelp seeds a help owned by the member; only its id is needed for the sign-up.
        Object help = HelpDetailActivityTest.publishedHelp(me).get("id");
        // The member's red packet, with 2 shares and 2.00 left, is the one the other user grabs.
        Object red = Store.add("help_red_packets", Store.record("member_id", me, "money", "2.00", "num", 2, "residue_money", "2.00",
                "residue_num", 2, "red_content", "我的红包", "order_sn", "R1")).get("id");
        // Starts with & because it is appended after the other form fields.
        String token = "&token=" + other.getString("token");
        HelpSession.post("api/app/apply/apply", "publish_id=" + help + "&desc=" + URLEncoder.encode("我有车", "UTF-8") + token);
        HelpSession.post("api/app/redpacket/getRedPacket", "publish_id=" + red + token);

        View system = open(Screens.start(HomeActivity.class, null), R.id.message_system_tv, MessageSystemMessageActivity.class);
        // The grab's line is awaited first; the loop then checks the labels and titles of both
        // entries.
        Screens.until(() -> Screens.findText(system, "领取了你的红包") != null);
        for (String text : new String[] {"红包:", "我的红包", "报名了你的求助", "求助:", "帮忙搬家具"}) {
            // Each text is also the failure message, so a missing one is named in the report.
            assertNotNull(text, Screens.findText(system, text));
        }
    }

    @Test
    public void anInvitedMemberShowsInTheInvitations() throws Exception {
        int other = HelpSession.user("13800000041").getInt("user_id");
        int me = HelpSession.login("13800000040");
        // The code is built from the member's id, so member 5 gives "I5". member_id holds the
        // invited user, whose phone the list must show.
        Store.add("help_invitations", Store.record("invitation_code", "I" + me, "member_id", other, "created_at", "2026-12-10 09:00:00"));

        View invitations = open(Screens.start(HomeActivity.class, null), R.id.message_invate_tv, MessageInvateMessageActivity.class);
        Screens.until(() -> Screens.findText(invitations, "接受了你的邀请") != null);
        assertNotNull(Screens.findText(invitations, "13800000041"));
        assertNotNull(Screens.findText(invitations, "2026-12-10 09:00:00"));
    }

    @Test
    public void theOfficialNoticesShowAndTakeAndDropAPraise() throws Exception {
        HelpSession.login("13800000040");
        // A notice with 12 reads and no praise rows yet.
        Store.add("help_notices", Store.record("title", "春节放假通知", "cover", "", "read_count", 12, "publish_at", "2026-12-01 09:00:00"));

        View notices = open(Screens.start(HomeActivity.class, null), R.id.message_gonggao_tv, MessageGuanfangGongGaoMessageActivity.class);
        Screens.until(() -> Screens.findText(notices, "春节放假通知") != null);
        // 12 is the read count as stored.
        assertNotNull(Screens.findText(notices, "12"));
        // findText returns the first view showing that text, here the praise count at 0. The tap
        // stores one praise, shows 1 and selects the control.
        Screens.findText(notices, "0").performClick();
        Screens.until(() -> Screens.findText(notices, "1") != null);
        assertTrue(Screens.findText(notices, "1").isSelected());
        assertEquals(1, Store.rows("help_notice_praises").size());
        // A second tap withdraws the praise: the row is removed and the count shows 0 again.
        Screens.findText(notices, "1").performClick();
        Screens.until(() -> Store.rows("help_notice_praises").isEmpty() && Screens.findText(notices, "0") != null);
    }

    @Test
    public void emptyListsShowTheEmptyView() throws Exception {
        HelpSession.login("13800000040");
        HomeActivity home = Screens.start(HomeActivity.class, null);
        // rows and screens pair by index; each row's screen must show the empty view, since
        // nothing is seeded.
        int[] rows = {R.id.message_system_tv, R.id.message_invate_tv, R.id.message_gonggao_tv};
        Class<?>[] screens = {MessageSystemMessageActivity.class, MessageInvateMessageActivity.class, MessageGuanfangGongGaoMessageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // asSubclass narrows Class<?> to the Class<? extends Activity> that open takes. Each
            // pass taps the message tab again from the same home.
            View list = open(home, rows[i], screens[i].asSubclass(Activity.class));
            Screens.until(() -> list.findViewById(R.id.load_empty_ll) != null && list.findViewById(R.id.load_empty_ll).isShown());
        }
    }

    /** Opens the message tab's row from the help home and answers the list screen it starts. */
    private static View open(HomeActivity home, int row, Class<? extends Activity> screen) throws Exception {
        Screens.tap(home, R.id.home_tab_message);
        // Waiting until the row is shown keeps the tap from landing on a row that is not yet laid
        // out.
        Screens.until(() -> home.findViewById(row) != null && home.findViewById(row).isShown());
        Screens.tap(home, row);
        // The decor view covers the whole window, so later text searches span the entire list
        // screen.
        return Screens.next(screen).getWindow().getDecorView();
    }
}
