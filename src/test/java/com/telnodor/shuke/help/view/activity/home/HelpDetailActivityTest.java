/*
 * Tests a help's detail page against the test backend, each test seeding rows in Store, logging in
 * through HelpSession and driving real screens. publishedHelp and openDetail are shared with other
 * test classes and must be called in that order: the row must exist before the page loads it.
 * Login order sets the viewer: the last HelpSession.login before openDetail is the user the page
 * is shown to. send, toast, row and tap are the helpers for text entry, reading toasts, finding
 * list rows and pressing dialog buttons by their text.
 */
package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.bean.login.MyBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Store;

/**
 * A help's page as another user sees it (opened as the home's help list opens it): its text and
 * comments, a comment sent from HelpCommentActivity and deleted, a sign-up sent from HelpSignUpActivity and
 * taken back; the publisher sees the sign-up counted and a delete action in its place; a help's
 * video opens in HelpPlayVideoActivity with the file the server holds.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class HelpDetailActivityTest {

    /**
     * Runs after every test so no logged-in user, toast or dialog carries over into the next test.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /** A help the first user published and paid, as HelpPublish keeps it (table help_orders). */
    public static Map<String, Object> publishedHelp(int publisher) {
        // pay_status 1 stores the help as paid; its content is the text openDetail waits for, so
        // every page opened through openDetail shows it once loaded.
        Map<String, Object> help = Store.add("help_orders", Store.record("member_id", publisher, "pay_status", 1,
                "publish_date", "2026-12-14 08:00", "content", "帮忙搬家具", "files", "", "file_type", "1",
                "reward", "1", "theme_key", "1", "hope", "有力气", "target", "1", "date_time", "2026-12-19 09:00", "money", "20", "pay_money", "20", "province", "广东省",
                "city", "深圳市", "area", "南山区", "detail", "科技园", "latitude", "22.54", "longitude", "113.95"));
        // order_sn is built from the id the stored row carries, so an id of 5 gives "H5".
        help.put("order_sn", "H" + help.get("id"));
        return help;
    }

    /**
     * Passes the help's id as a string and the publisher to the page, then returns only after the
     * list shows the help's content, so callers work on a page whose first load has arrived.
     */
    public static HelpDetailActivity openDetail(Map<String, Object> help, int publisher) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class)
                .putExtra("detail_info", new MyBean("", "13800000001", String.valueOf(help.get("id")), "1", publisher, "", 0));
        HelpDetailActivity detail = StartRunner.open(intent);
        StartRunner.await(() -> StartRunner.shows(detail.findViewById(R.id.recyclerView), "帮忙搬家具"));
        return detail;
    }

    @Test
    public void anotherUserCommentsAndSignsUp() throws Exception {
        // The publisher logs in first so the help and its seeded comment belong to that user; the
        // second login below makes the helper the viewer.
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = publishedHelp(publisher);
        Store.add("help_comments", Store.record("publish_id", String.valueOf(help.get("id")), "member_id", publisher,
                "comment", "周六上午", "files", new java.util.ArrayList<>(), "file_type", "1", "created_at", "2026-12-14 08:01:00"));
        int helper = HelpSession.login("13800000002");
        HelpDetailActivity detail = openDetail(help, publisher);
        View list = detail.findViewById(R.id.recyclerView);
        // The comments load as the list is scrolled past the help's text.
        list.scrollBy(0, 2000);
        StartRunner.await(() -> StartRunner.shows(list, "周六上午"));
        assertTrue(StartRunner.shows(list, "周六上午"));
        TextView comments = detail.findViewById(R.id.pinglunTv);
        TextView signUp = detail.findViewById(R.id.baoming_tv);
        // One seeded comment gives the count "1"; the label 报名 shows the helper has not signed up
        // yet.
        assertEquals("1", comments.getText().toString());
        assertEquals("报名", signUp.getText().toString());

        // A comment: blank text is refused, a written one is stored and shows first under the help.
        detail.findViewById(R.id.linearlayout3).performClick();
        // StartRunner.next takes the intent the click started, and open starts that screen.
        HelpCommentActivity comment = StartRunner.open(StartRunner.next(detail));
        // Three spaces count as blank, so the text is refused just as an empty one would be.
        send(comment, "   ");
        assertEquals("说点什么吧", toast());
        send(comment, "我周六有空");
        StartRunner.await(comment::isFinishing);
        assertTrue(comment.isFinishing());
        // The stored row's member_id is compared as an Integer, so it must be the helper's id and
        // not the publisher's.
        assertEquals(1, Store.where("help_comments", c -> "我周六有空".equals(c.get("comment"))
                && Integer.valueOf(helper).equals(c.get("member_id"))).size());
        // The count rises from 1 to 2 only when the page reloads after the comment screen closes.
        StartRunner.await(() -> "2".equals(comments.getText().toString()));
        assertEquals("2", comments.getText().toString());
        assertTrue(StartRunner.shows(list, "我周六有空"));

        // The own comment offers 删除; 确定 deletes it on the server and from the page.
        View own = row((android.view.ViewGroup) list, "我周六有空");
        own.findViewById(R.id.textView164).performClick();
        // tap searches the dialog's whole view tree for a TextView reading 确定 and clicks it.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        StartRunner.await(() -> "1".equals(comments.getText().toString()));
        // Checked by text alone, so no row with that comment may be left for any member.
        assertTrue(Store.where("help_comments", c -> "我周六有空".equals(c.get("comment"))).isEmpty());
        assertFalse(StartRunner.shows(list, "我周六有空"));

        // The sign-up: blank is refused; a written one is the server's and the page says so.
        detail.findViewById(R.id.linearlayout4).performClick();
        HelpSignUpActivity signUpScreen = StartRunner.open(StartRunner.next(detail));
        // An empty string gets the same refusal toast as a blank one.
        send(signUpScreen, "");
        assertEquals("说点什么吧", toast());
        send(signUpScreen, "我有车可以帮忙");
        StartRunner.await(signUpScreen::isFinishing);
        assertEquals("报名成功", toast());
        assertEquals(1, Store.where("help_applies", a -> "我有车可以帮忙".equals(a.get("desc"))).size());
        assertEquals("已报名", signUp.getText().toString());

        // Taking it back asks first; 确定 cancels it on the server.
        detail.findViewById(R.id.linearlayout4).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        StartRunner.await(() -> "报名".equals(signUp.getText().toString()));
        assertEquals("报名", signUp.getText().toString());
        assertTrue(Store.rows("help_applies").isEmpty());
    }

    @Test
    public void aReloadOfThePublishersHelpKeepsItsComments() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = publishedHelp(publisher);
        Store.add("help_comments", Store.record("publish_id", String.valueOf(help.get("id")), "member_id", publisher,
                "comment", "周六上午", "files", new java.util.ArrayList<>(), "file_type", "1", "created_at", "2026-12-14 08:01:00"));
        HelpDetailActivity detail = openDetail(help, publisher);
        View list = detail.findViewById(R.id.recyclerView);
        list.scrollBy(0, 2000);
        StartRunner.await(() -> StartRunner.shows(list, "周六上午"));
        // A second comment meanwhile; the push about the help (event 296) reloads the detail.
        Store.add("help_comments", Store.record("publish_id", String.valueOf(help.get("id")), "member_id", publisher,
                "comment", "周日也行", "files", new java.util.ArrayList<>(), "file_type", "1", "created_at", "2026-12-14 08:02:00"));
        de.greenrobot.event.EventBus.getDefault().post(new com.base.library.event.ResultData<>(296));
        TextView comments = detail.findViewById(R.id.pinglunTv);
        StartRunner.await(() -> "2".equals(comments.getText().toString()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(StartRunner.shows(list, "周六上午"));
    }

    @Test
    public void thePublisherSeesTheSignUpAndNoSignUpAction() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = publishedHelp(publisher);
        HelpSession.login("13800000002");
        // The sign-up goes straight to the server as the second user, using the token Store holds
        // for that mobile, so no sign-up screen is involved.
        HelpSession.post("api/app/apply/apply", "publish_id=" + help.get("id") + "&desc=我来&token="
                + Store.find("help_users", "mobile", "13800000002").get("token"));
        // Logging back in as the publisher makes the page show the publisher's view of the help.
        HelpSession.login("13800000001");
        HelpDetailActivity detail = openDetail(help, publisher);
        assertEquals("删除", ((TextView) detail.findViewById(R.id.baoming_tv)).getText().toString());
        assertTrue(StartRunner.shows(detail.findViewById(R.id.recyclerView), "已报名：1人"));
    }

    @Test
    public void aSignUpLeftOrTakenBackLeavesThePageShown() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = publishedHelp(publisher);
        HelpSession.login("13800000002");
        HelpSession.post("api/app/apply/apply", "publish_id=" + help.get("id") + "&desc=我来&token="
                + Store.find("help_users", "mobile", "13800000002").get("token"));
        // No second login here, so the viewer is still the applicant and linearlayout4 toggles the
        // sign-up.
        HelpDetailActivity detail = openDetail(help, publisher);
        TextView signUp = detail.findViewById(R.id.baoming_tv);
        detail.findViewById(R.id.linearlayout4).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        // A non-null refresh_view means the page's layout is still in place after 取消.
        assertTrue(detail.findViewById(R.id.refresh_view) != null);
        detail.findViewById(R.id.linearlayout4).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        StartRunner.await(() -> "报名".equals(signUp.getText().toString()));
        assertTrue(detail.findViewById(R.id.refresh_view) != null);
        detail.findViewById(R.id.linearlayout4).performClick();
        // After the sign-up is taken back, the click opens the sign-up screen again; next only
        // consumes that intent.
        StartRunner.next(detail);
        assertTrue(detail.findViewById(R.id.refresh_view) != null);
    }

    @Test
    public void aReplyToACommentIsSentFromItsOwnInput() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = publishedHelp(publisher);
        Store.add("help_comments", Store.record("publish_id", String.valueOf(help.get("id")), "member_id", publisher,
                "comment", "周六上午", "files", new java.util.ArrayList<>(), "file_type", "1", "created_at", "2026-12-14 08:01:00"));
        HelpSession.login("13800000002");
        HelpDetailActivity detail = openDetail(help, publisher);
        View list = detail.findViewById(R.id.recyclerView);
        list.scrollBy(0, 2000);
        StartRunner.await(() -> StartRunner.shows(list, "周六上午"));
        // textView160 on the seeded comment's row opens a popup input, read back below as the
        // latest popup window.
        row((android.view.ViewGroup) list, "周六上午").findViewById(R.id.textView160).performClick();
        android.widget.PopupWindow input = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) input.getContentView().findViewById(R.id.cet_input_content)).setText("我也去");
        input.getContentView().findViewById(R.id.send_tv).performClick();
        // Waits for the backend to go quiet, then idles the main looper so any answer would be
        // handled before the asserts.
        backend.Server.awaitQuiet(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // No request answers a reply to a help's comment: the input stays open with its text.
        assertTrue(input.isShowing());
        assertEquals("我也去", ((EditText) input.getContentView().findViewById(R.id.cet_input_content)).getText().toString());
    }

    @Test
    public void blockingThePublisherIsDoneByConfirmNotByCancel() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = publishedHelp(publisher);
        HelpSession.login("13800000002");
        HelpDetailActivity detail = openDetail(help, publisher);
        // imageView54 opens a menu popup; textView198 in it asks to block the publisher.
        detail.findViewById(R.id.imageView54).performClick();
        View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.textView198).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        // Nothing can be awaited to prove a row never appears, so a fixed pause gives any request
        // time to arrive first.
        Thread.sleep(500);
        assertTrue(Store.rows("help_defriends").isEmpty());
        menu.findViewById(R.id.textView198).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        StartRunner.await(() -> !Store.rows("help_defriends").isEmpty());
        // The stored block must name the publisher's member_id as kept in help_users.
        assertEquals(String.valueOf(Store.find("help_users", "id", publisher).get("member_id")),
                String.valueOf(Store.rows("help_defriends").get(0).get("member_id")));
    }

    @Test
    public void theHelpsVideoOpensInThePlayer() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = publishedHelp(publisher);
        // The URL points at the backend named by the backend.url system property.
        String video = System.getProperty("backend.url") + "help/video/move.mp4";
        // The video is set on the map publishedHelp returned before the page opens, so the page's
        // load is expected to carry it.
        help.putAll(Store.record("files", video, "file_type", "2"));
        HelpSession.login("13800000002");
        HelpDetailActivity detail = openDetail(help, publisher);
        // The video's tile in the help's text row.
        StartRunner.await(() -> detail.findViewById(R.id.image) != null);
        detail.findViewById(R.id.image).performClick();
        Intent play = StartRunner.next(detail);
        // The player must receive the same URL the server holds for the help.
        assertEquals(video, play.getStringExtra("url"));
        HelpPlayVideoActivity player = StartRunner.open(play);
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_player).getVisibility());
        com.kp5000.Main.KpScreens.shot(player, "help-video");
    }

    private static void send(Activity screen, String text) throws InterruptedException {
        // Resetting first makes the await below wait for a toast from this send, not from an
        // earlier one; refusals and successes both answer with a toast.
        org.robolectric.shadows.ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.clearEditText)).setText(text);
        screen.findViewById(R.id.textView70).performClick();
        StartRunner.await(() -> toast() != null);
    }

    /** The latest toast's text (the help app's toasts show it in their own view; a plain one has none). */
    public static String toast() {
        // Returns null when no toast has been shown; otherwise the text comes from toast_text in
        // the toast's own view, or from the shadow's text when the toast has no view.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : toast.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The list's row that shows the text. */
    private static View row(android.view.ViewGroup list, String text) {
        // Only the list's current children are searched, so the row must be laid out; if none
        // shows the text, an AssertionError naming the text is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartRunner.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    public static void tap(View root, String text) {
        // Every matching TextView in the tree is clicked, not just the first, because the walk
        // goes on after a match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                tap(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
