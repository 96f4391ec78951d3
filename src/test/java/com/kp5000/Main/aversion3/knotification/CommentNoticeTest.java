/*
 * Drives the app through Robolectric against the test backend: the member publishes a post with
 * the token from logIn, and a second registered peer sends hand-built system messages into a
 * conversation with the member. The tests then wait for the first visible title in the notice
 * tab's list to change. The first test sends three messages in order: one whose owner is the
 * member, a first-level comment, and a reply to the member's own comment, which opens a different
 * screen. The second test checks that a commentId beyond the int range still produces a notice.
 */
package com.kp5000.Main.aversion3.knotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.chat.ChatPeer;
import com.kp5000.Main.activity.chat.ChatScreens;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.find.Feed;
import com.kp5000.Main.aversion3.find.activity.PostsCommentDetailsAct1;
import com.kp5000.Main.aversion3.find.activity.PostsCommentDetailsAct2;
import com.kp5000.Main.aversion3.view.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/**
 * Comment and reply as the code reaches them (CommentAndReplyAct itself is started by nothing): the
 * server's system message (sys_type 22) about a comment on the member's post becomes a notice in the
 * notice tab, which opens the post's comments; a reply to the member's comment opens the replies.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentNoticeTest {

    @After
    public void clearProcessState() throws Exception {
        // Runs after every test because both tests read process-wide statics such as App.token and
        // App.imClient.
        TestHost.clearProcessState();
    }

    @Test
    public void aCommentAndAReplyNoticeOpenTheirComments() throws Exception {
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        // The peer is registered before the member logs in. logIn returns the member's id, which
        // the messages carry as bandMbId and pubMbId.
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        // App.token is read only after logIn, so the post belongs to the member. Its numeric
        // cardId is turned into text because the system messages and later calls carry it as a
        // string.
        String card = String.valueOf(Feed.call(App.token, "api/card/publish_card.htm", "content", "院子里的花", "visible", "4", "type", "6").getInt("cardId"));
        // The comment stored on the server is what PostsCommentDetailsAct1 is expected to list
        // once the notice is tapped; the IM message alone only makes the notice.
        Feed.call(li.token, "api/card/publish_card_comment.htm", "cardId", card, "bandMbId", String.valueOf(me), "content", "花真好看");
        // Tab item 2 is clicked before NoticeTabTest.notices(main).getView() is read, so the
        // fragment's view exists when the list is looked up below.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(2).performClick();
        // Nothing is sent until App.imClient is set, so the member's IM client exists before the
        // peer's messages go out.
        ChatScreens.waitFor(() -> App.imClient != null);
        String conversationId = li.conversationWith(Collections.singletonList(String.valueOf(me)), 0);
        // noticeTitle reads this list for the first visible title.
        RecyclerView notices = NoticeTabTest.notices(main).getView().findViewById(R.id.recyclerview);

        // The member's own comment comes back as no notice.
        li.send(conversationId, commented(card, "0", me, me, "我自己的评论"));
        // idle is used instead of waitFor because the expected outcome is that nothing changes,
        // and the assertion then checks that no title is visible.
        ChatScreens.idle();
        assertNull(NoticeTabTest.noticeTitle(notices));

        // The owner is the peer and first is "0", so this is a first-level comment, and the
        // expected title speaks of a comment on the member's post.
        li.send(conversationId, commented(card, "0", li.id, me, "花真好看"));
        ChatScreens.waitFor(() -> "李娜 评论了你的帖子".equals(NoticeTabTest.noticeTitle(notices)));
        // Asserting again after the wait makes a timeout report the title actually shown.
        assertEquals("李娜 评论了你的帖子", NoticeTabTest.noticeTitle(notices));
        ChatScreens.shot(main, "comment-notice");
        KpScreens.tapRow(notices, "李娜 评论了你的帖子");
        // ChatScreens.next picks up the activity started from main by the tap on the notice row.
        PostsCommentDetailsAct1 comments = ChatScreens.next(main, PostsCommentDetailsAct1.class);
        KpScreens.waitFor(() -> KpScreens.texts(comments).contains("花真好看"));
        assertTrue(KpScreens.texts(comments).contains("花真好看"));
        // The comment screen opened from the notice is expected to show its tv_posts_riStr view.
        assertEquals(View.VISIBLE, comments.findViewById(R.id.tv_posts_riStr).getVisibility());

        // 李娜 answers the member's comment: the notice says so and opens the replies.
        String mine = String.valueOf(Feed.call(App.token, "api/card/publish_card_comment.htm", "cardId", card,
                "bandMbId", String.valueOf(me), "content", "谢谢").getInt("cardCommentId"));
        // The peer's reply names the member's comment through fstLevComtId with replayFlag "1".
        // This gives the replies screen both "谢谢" and "不客气" to list.
        Feed.call(li.token, "api/card/publish_card_comment.htm", "cardId", card, "bandMbId", String.valueOf(me),
                "fstLevComtId", mine, "replayFlag", "1", "content", "不客气");
        // Passing the member's comment id instead of "0" as first makes the notice a reply, titled
        // "李娜 回复了你".
        li.send(conversationId, commented(card, mine, li.id, me, "不客气"));
        ChatScreens.waitFor(() -> "李娜 回复了你".equals(NoticeTabTest.noticeTitle(notices)));
        assertEquals("李娜 回复了你", NoticeTabTest.noticeTitle(notices));
        KpScreens.tapRow(notices, "李娜 回复了你");
        PostsCommentDetailsAct2 replies = ChatScreens.next(main, PostsCommentDetailsAct2.class);
        KpScreens.waitFor(() -> KpScreens.texts(replies).contains("不客气"));
        // Both the member's comment and the peer's answer are expected on the replies screen.
        assertTrue(KpScreens.texts(replies).contains("谢谢"));
        assertTrue(KpScreens.texts(replies).contains("不客气"));
    }

    @Test
    public void aCommentWhoseIdPassesTheIntegerRangeBecomesANotice() throws Exception {
        ChatPeer li = ChatPeer.register("13900000004", "李", "娜");
        int me = ChatPeer.logIn("13900000003", "王", "伟");
        String card = String.valueOf(Feed.call(App.token, "api/card/publish_card.htm", "content", "院子里的花", "visible", "4", "type", "6").getInt("cardId"));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(2).performClick();
        ChatScreens.waitFor(() -> App.imClient != null);
        String conversationId = li.conversationWith(Collections.singletonList(String.valueOf(me)), 0);
        RecyclerView notices = NoticeTabTest.notices(main).getView().findViewById(R.id.recyclerview);

        // The server's comment ids are as long as 227949230164592208.
        AVIMMessage message = commented(card, "0", li.id, me, "花真好看");
        // commented builds no commentId field, so one is spliced in as a quoted string right after
        // sys_type. The replace changes nothing unless the content holds exactly
        // "\"sys_type\":22,".
        message.setContent(message.getContent().replace("\"sys_type\":22,", "\"sys_type\":22,\"commentId\":\"227949230164592208\","));
        li.send(conversationId, message);
        ChatScreens.waitFor(() -> "李娜 评论了你的帖子".equals(NoticeTabTest.noticeTitle(notices)));
        assertEquals("李娜 评论了你的帖子", NoticeTabTest.noticeTitle(notices));
    }

    /** The server's system message about a comment (reply when first is not "0") by the owner to the band member. */
    private static AVIMMessage commented(String card, String first, int owner, int band, String content) {
        // The content is built by string concatenation, and every _lcattrs value is a quoted
        // string. ownerMbName is fixed to 李娜 whatever owner is passed, so the expected titles
        // always name 李娜. pushTime is the current clock in milliseconds.
        AVIMMessage message = new AVIMMessage();
        message.setContent("{\"_lctype\":54,\"_lctext\":\"评论\",\"_lcattrs\":{\"sys_type\":22,\"cardId\":\"" + card
                + "\",\"pubMbId\":\"" + band + "\",\"type\":\"1\",\"resourceId\":\"0\",\"fstLevComtId\":\"" + first
                + "\",\"ownerMbId\":\"" + owner + "\",\"ownerMbName\":\"李娜\",\"bandMbId\":\"" + band
                + "\",\"content\":\"" + content + "\",\"pushTime\":\"" + System.currentTimeMillis() + "\"}}");
        // The caller sends the message as built; the second test changes its content first.
        return message;
    }
}
