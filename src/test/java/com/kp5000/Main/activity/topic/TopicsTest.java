/*
 * Exercises the topic screens end to end: each test logs a member in and may first post other
 * members' comments straight to the API with their tokens. It then opens screens from the find
 * tab's feed and checks both the rendered text and the backend tables for topics, comments,
 * collects and likes. The helpers share the work: openTopic brings the title's card into the feed,
 * comment types into the attached PostCommentWindow1 and sends, shown scrolls the comment list to
 * its end before reading, and commentRow climbs from a text to its row. KpScreens.clear runs after
 * every test.
 */
package com.kp5000.Main.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.find.Feed;
import com.kp5000.Main.aversion3.more.activity.MyCollectAct;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.view.PostCommentWindow1;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/**
 * The topics from the find tab's topic cards: all topics (TopicAllActivity), a topic's page with its
 * comments (TopicDetailsActivity1), a comment's replies (TopicCommentDetailsActivity1), collecting a
 * topic into the me tab's collection (MyCollectAct). The topics are the server's data file's:
 * 1 "晒晒我家的年夜饭", 2 "家乡的老照片". Nothing in the code starts TopicSearchActivity or
 * TopicMyCollectActivity.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicsTest {

    @After
    public void clear() throws Exception {
        KpScreens.clear();
    }

    /** Logs Wang in, with a name on his profile (the comment box asks for one). */
    private static void login() throws Exception {
        // The name is written both to the backend member row and to the local Member record, so
        // the server's copy and the app's copy agree.
        KpScreens.login("13900000001");
        KpScreens.member("13900000001").put("name", "Wang");
        Member me = DAOFactory.getMemberDAO().get(App.getMemberId());
        me.firstName = "Wang";
        DAOFactory.getMemberDAO().update(me);
    }

    /** Opens the find tab and taps the topic card showing the title: the topic's page, once it came. */
    private static TopicDetailsActivity1 openTopic(String title) throws Exception {
        RecyclerView feed = Feed.feed();
        // Feed.row is called for each index from 1 upward until the title's card exists or the
        // items run out, so a card further down the feed is still found.
        for (int i = 1; KpScreens.find(feed, title) == null && i < feed.getAdapter().getItemCount(); i++) {
            Feed.row(feed, i);
        }
        KpScreens.tapRow(feed, title);
        // The feed's context is the activity hosting it, which is the screen that starts the
        // topic's page.
        TopicDetailsActivity1 topic = KpScreens.next((Activity) feed.getContext(), TopicDetailsActivity1.class);
        KpScreens.waitFor(() -> KpScreens.texts(topic).contains(title));
        KpScreens.idle();
        return topic;
    }

    /** Writes the text in the screen's comment box (PostCommentWindow1) and sends it. */
    private static void comment(FragmentActivity screen, String text) throws Exception {
        View window = null;
        // The view of the last PostCommentWindow1 attached is kept; if none is attached, window
        // stays null and the next line throws, so the comment box must be opened first.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PostCommentWindow1) {
                window = fragment.getView();
            }
        }
        ((EditText) window.findViewById(R.id.et_post_comment_text)).setText(text);
        KpScreens.click(window.findViewById(R.id.btn_post_comment_send));
    }

    /** The texts of the topic's page scrolled down to its comments (its cover fills the window). */
    private static String shown(TopicDetailsActivity1 topic) {
        RecyclerView list = topic.findViewById(R.id.rv_topic_details_comment1);
        // Scrolling to the last item and idling 100 ms lets the comment rows lay out below the
        // cover before their texts are read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return KpScreens.texts(topic);
    }

    /** The row of the topic's comment list that shows the text. */
    private static View commentRow(Activity topic, String text) {
        View view = KpScreens.find(topic.getWindow().getDecorView(), text);
        // The loop climbs the parents until it reaches the comment row's layout; for a text
        // outside any comment row it climbs past the decor view and the cast fails.
        while (view.getId() != R.id.tv_Topic_comment_layout) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void listsAllTopicsCollectsOneAndOpensAnother() throws Exception {
        login();
        RecyclerView feed = Feed.feed();
        // The card is the parent of the title's text view, so its own controls are found from
        // there.
        View card = (View) KpScreens.find(feed, "晒晒我家的年夜饭").getParent();
        KpScreens.click(card.findViewById(R.id.tv_topic_list));
        TopicAllActivity all = KpScreens.next((Activity) feed.getContext(), TopicAllActivity.class);
        KpScreens.waitFor(() -> KpScreens.texts(all).contains("家乡的老照片"));
        View row = (View) KpScreens.find(all.getWindow().getDecorView(), "晒晒我家的年夜饭").getParent();
        // The first collect explains where collected topics go.
        KpScreens.click(row.findViewById(R.id.ll_Topic_collectNum_layout));
        // Dismissing the explanation lets the collect go through.
        KpScreens.tapDialog("我知道了");
        KpScreens.waitFor(() -> Store.rows("kp_topic_collects").size() == 1);
        // Topic 1 is the first topic of the server's data file.
        assertEquals(1, ((Number) Store.rows("kp_topic_collects").get(0).get("topicId")).intValue());
        // The row is looked up again instead of reused, in case the list rebuilt its rows after
        // the collect.
        row = (View) KpScreens.find(all.getWindow().getDecorView(), "晒晒我家的年夜饭").getParent();
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_Topic_collectNum)).getText().toString());

        KpScreens.click(KpScreens.find(all.getWindow().getDecorView(), "家乡的老照片"));
        TopicDetailsActivity1 topic = KpScreens.next(all, TopicDetailsActivity1.class);
        KpScreens.waitFor(() -> KpScreens.texts(topic).contains("老照片里的人和事，你还记得多少？"));
        String shown = KpScreens.texts(topic);
        assertTrue(shown, shown.contains("翻出家里的老照片，讲讲照片背后的故事。") && shown.contains("全部评论(0)"));
        // Opening the topic's page raised its lookNum from 0 to 1.
        assertEquals(1, ((Number) Store.find("kp_topics", "title", "家乡的老照片").get("lookNum")).intValue());
        KpScreens.shot(topic, "topic-details");
    }

    @Test
    public void commentsOnATopicAndDeletesOnlyTheOwnComment() throws Exception {
        String li = (String) KpScreens.register("13900000002", "Li", "男").get("token");
        // Posting through the API with the other member's token means the comment exists before
        // the logged-in member's screen loads.
        Feed.call(li, "api/find/publish_topic_comment.htm", "topicId", "1", "content", "Dumplings at ours");
        login();

        TopicDetailsActivity1 topic = openTopic("晒晒我家的年夜饭");
        KpScreens.waitFor(() -> shown(topic).contains("Dumplings at ours"));
        KpScreens.click(topic.findViewById(R.id.tv_topic_show_commenpop));
        comment(topic, "Fish for luck");
        KpScreens.waitFor(() -> shown(topic).contains("Fish for luck"));
        Map<String, Object> mine = Store.find("kp_topic_comments", "content", "Fish for luck");
        assertEquals(App.getMemberId(), mine.get("ownerMbId"));
        assertEquals(1, ((Number) mine.get("topicId")).intValue());
        // The count of 2 is the other member's comment plus the one just sent.
        assertTrue(shown(topic).contains("全部评论(2)"));
        KpScreens.shot(topic, "topic-commented");

        // Li's comment offers no delete; Wang's own does.
        commentRow(topic, "Dumplings at ours").performLongClick();
        // Both long clicks are read through this one popup reference, so the test depends on the
        // screen reusing a single popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.pop_ll_report_detele).getVisibility());
        popup.dismiss();
        commentRow(topic, "Fish for luck").performLongClick();
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.pop_ll_report_detele).getVisibility());
        KpScreens.click(popup.getContentView().findViewById(R.id.pop_btn_report_detele));
        KpScreens.tapDialog("确定");
        KpScreens.waitFor(() -> !shown(topic).contains("Fish for luck"));
        assertTrue(shown(topic).contains("全部评论(1)"));
        // After the delete only the other member's comment is left.
        assertEquals(1, Store.rows("kp_topic_comments").size());
    }

    @Test
    public void repliesToAndLikesAnotherMembersComment() throws Exception {
        String li = (String) KpScreens.register("13900000002", "Li", "男").get("token");
        // The returned topicCommentId is kept so that the reply can be checked against it.
        Object lis = Feed.call(li, "api/find/publish_topic_comment.htm", "topicId", "1", "content", "Dumplings at ours").get("topicCommentId");
        login();

        TopicDetailsActivity1 topic = openTopic("晒晒我家的年夜饭");
        KpScreens.waitFor(() -> shown(topic).contains("Dumplings at ours"));
        KpScreens.tapRow(topic.getWindow().getDecorView(), "Dumplings at ours");
        TopicCommentDetailsActivity1 replies = KpScreens.next(topic, TopicCommentDetailsActivity1.class);
        // The count "全部评论(0)" appears once the reply list has loaded and is empty.
        KpScreens.waitFor(() -> KpScreens.texts(replies).contains("全部评论(0)"));
        assertTrue(KpScreens.texts(replies).contains("Dumplings at ours"));

        KpScreens.click(replies.findViewById(R.id.tv_topic_com_details_goods));
        KpScreens.waitFor(() -> Store.rows("kp_topic_comment_lauds").size() == 1);
        // The like is recorded against the logged-in member.
        assertEquals(App.getMemberId(), Store.rows("kp_topic_comment_lauds").get(0).get("memberId"));

        KpScreens.click(replies.findViewById(R.id.rl_topic_details_bottom1));
        comment(replies, "Which filling?");
        KpScreens.waitFor(() -> KpScreens.texts(replies).contains("Which filling?"));
        Map<String, Object> reply = Store.find("kp_topic_comments", "content", "Which filling?");
        // The reply points at the first-level comment through fstLevComtId and names that
        // comment's author as bandMbId.
        assertEquals(lis, reply.get("fstLevComtId"));
        assertEquals(KpScreens.member("13900000002").get("id"), reply.get("bandMbId"));
        assertTrue(KpScreens.texts(replies).contains("全部评论(1)"));
        KpScreens.shot(replies, "topic-reply");
        // The topic's page shows the reply counted on Li's comment.
        assertTrue(shown(topic), shown(topic).contains("共1条回复 >"));
    }

    @Test
    public void aPlainCommentAfterAnAnswerGoesToTheCommentsOwner() throws Exception {
        String li = (String) KpScreens.register("13900000002", "Li", "男").get("token");
        Object lis = Feed.call(li, "api/find/publish_topic_comment.htm", "topicId", "1", "content", "Dumplings at ours").get("topicCommentId");
        String zhang = (String) KpScreens.register("13900000003", "Zhang", "男").get("token");
        // Passing fstLevComtId makes this third member's post an answer to the first comment
        // rather than a new comment.
        Feed.call(zhang, "api/find/publish_topic_comment.htm", "topicId", "1", "content", "Mine had shrimp", "fstLevComtId", String.valueOf(lis));
        login();

        TopicDetailsActivity1 topic = openTopic("晒晒我家的年夜饭");
        KpScreens.waitFor(() -> shown(topic).contains("Dumplings at ours"));
        KpScreens.tapRow(topic.getWindow().getDecorView(), "Dumplings at ours");
        TopicCommentDetailsActivity1 replies = KpScreens.next(topic, TopicCommentDetailsActivity1.class);
        KpScreens.waitFor(() -> KpScreens.texts(replies).contains("Mine had shrimp"));
        // Tapping the third member's answer opens the comment box addressed to that member.
        KpScreens.tapRow(replies.getWindow().getDecorView(), "Mine had shrimp");
        comment(replies, "Shrimp sounds good");
        KpScreens.waitFor(() -> KpScreens.texts(replies).contains("Shrimp sounds good"));

        // The bottom bar's comment answers the comment's owner, not the member answered before.
        KpScreens.click(replies.findViewById(R.id.rl_topic_details_bottom1));
        comment(replies, "Ours had pork");
        KpScreens.waitFor(() -> KpScreens.texts(replies).contains("Ours had pork"));
        Map<String, Object> plain = Store.find("kp_topic_comments", "content", "Ours had pork");
        // The plain comment names the first comment's author as bandMbId, and its replayFlag of 0
        // marks it as no answer to another reply.
        assertEquals(KpScreens.member("13900000002").get("id"), plain.get("bandMbId"));
        assertEquals(0, ((Number) plain.get("replayFlag")).intValue());
    }

    @Test
    public void collectsATopicAndFindsItInTheCollection() throws Exception {
        login();
        TopicDetailsActivity1 topic = openTopic("家乡的老照片");
        // The collect control is a CheckBox whose text shows the collect count.
        CheckBox collect = topic.findViewById(R.id.tv_topic_bottom_collectNum);
        KpScreens.click(collect);
        KpScreens.waitFor(() -> collect.isChecked());
        assertEquals("1", collect.getText().toString());
        assertEquals(1, Store.rows("kp_topic_collects").size());
        assertEquals(App.getMemberId(), Store.rows("kp_topic_collects").get(0).get("memberId"));
        // The topic's page is closed so that the collection is reached from the main screen's more
        // tab.
        topic.finish();

        MainTabActivity main = KpScreens.moreTab();
        MyCollectAct mine = KpScreens.tap(main, R.id.rl_my_collect, MyCollectAct.class);
        KpScreens.waitFor(() -> KpScreens.texts(mine).contains("家乡的老照片"));
        // The collection lists only the topic that was collected.
        assertFalse(KpScreens.texts(mine).contains("晒晒我家的年夜饭"));
        KpScreens.shot(mine, "topic-collected");
    }
}
