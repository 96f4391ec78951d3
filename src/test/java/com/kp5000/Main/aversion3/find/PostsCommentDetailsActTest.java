/*
 * Seeds a post by `li` and a first-level comment on it by `zhang`, then, as a third member, opens
 * the post from the feed and its comment list. On that list an empty send is refused and a real
 * comment is stored. A reply on `zhang`'s comment screen stores a comment tied to that first
 * comment and to `zhang`. A long press with confirmation then deletes the viewer's own comment.
 * The helper `send` drives the keyboard's send action on whichever screen holds the comment field,
 * and each step is checked against the backend store.
 */
package com.kp5000.Main.aversion3.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.activity.PostsCommentDetailsAct1;
import com.kp5000.Main.aversion3.find.activity.PostsCommentDetailsAct2;
import com.kp5000.Main.aversion3.find.activity.PostsDetailsAct;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Comments on a post (PostsCommentDetailsAct1), a reply to another member's comment (PostsCommentDetailsAct2), deleting one's own. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class PostsCommentDetailsActTest {

    @After
    public void clear() throws Exception {
        // Clears after the test so its members, cards and screens don't carry over.
        KpScreens.clear();
    }

    /** Types the text into the screen's comment field and sends it from the keyboard. */
    private static void send(Activity screen, String text) throws Exception {
        EditText edit = screen.findViewById(R.id.iv_add_comment_edit);
        edit.setText(text);
        // Fires the send action directly on the field, the same path a keyboard's send key would
        // take.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Lets pending main-thread work run, so a toast or request started by the send has
        // happened before the caller checks.
        KpScreens.idle();
    }

    @Test
    public void commentsRepliesToAnotherCommentAndDeletesOwn() throws Exception {
        String li = Feed.member("13900000002", "Li");
        String zhang = Feed.member("13900000003", "Zhang");
        // The cardId from the publish answer is turned into a string because the form helper takes
        // string values.
        String card = String.valueOf(Feed.call(li, "api/card/publish_card.htm", "content", "Li's garden", "visible", "4", "type", "6").getInt("cardId"));
        Object liId = KpScreens.member("13900000002").get("id");
        // bandMbId is set to the post author's id, naming who the comment on `li`'s card is
        // addressed to.
        Feed.call(zhang, "api/card/publish_card_comment.htm", "cardId", card, "bandMbId", String.valueOf(liId), "content", "Lovely flowers");
        KpScreens.login("13900000001");

        RecyclerView feed = Feed.feed();
        KpScreens.click(Feed.row(feed, 1));
        PostsDetailsAct post = KpScreens.next((Activity) feed.getContext(), PostsDetailsAct.class);
        // Waits for the post page's comment count to show the one seeded comment before opening
        // the list.
        KpScreens.waitFor(() -> KpScreens.texts(post).contains("1条评论"));
        KpScreens.click(Feed.head(post).findViewById(R.id.ll_posts_comment_layout));
        PostsCommentDetailsAct1 comments = KpScreens.next(post, PostsCommentDetailsAct1.class);
        KpScreens.waitFor(() -> KpScreens.texts(comments).contains("Lovely flowers"));

        // An empty text must not reach the server: it gives a toast, and the store still holds
        // only the seeded comment.
        send(comments, "");
        assertEquals("没有可以发布的内容", KpScreens.toast());
        assertEquals(1, Store.rows("kp_card_comments").size());

        send(comments, "Wang was here");
        KpScreens.waitFor(() -> Store.rows("kp_card_comments").size() == 2);
        Map<String, Object> mine = Store.find("kp_card_comments", "content", "Wang was here");
        // ownerMbId is the logged-in member, not the post's author.
        assertEquals(App.getMemberId(), mine.get("ownerMbId"));
        assertTrue(KpScreens.texts(comments).contains("Wang was here"));
        // The post's page counts it.
        assertTrue(KpScreens.texts(post).contains("2条评论"));

        // Zhang's comment opens its replies; Wang answers Zhang there.
        RecyclerView list = comments.findViewById(R.id.rv_posts_comRView);
        View zhangs = KpScreens.find(list, "Lovely flowers");
        // KpScreens.find answers the text view, and its parent is the row that opens the replies.
        KpScreens.click((View) zhangs.getParent());
        PostsCommentDetailsAct2 replies = KpScreens.next(comments, PostsCommentDetailsAct2.class);
        send(replies, "Thank you");
        KpScreens.waitFor(() -> Store.find("kp_card_comments", "content", "Thank you") != null);
        Map<String, Object> reply = Store.find("kp_card_comments", "content", "Thank you");
        Map<String, Object> first = Store.find("kp_card_comments", "content", "Lovely flowers");
        // The reply links back to the first-level comment through fstLevComtId, and through
        // bandMbId to the member it answers.
        assertEquals(first.get("id"), reply.get("fstLevComtId"));
        assertEquals(KpScreens.member("13900000003").get("id"), reply.get("bandMbId"));
        assertTrue(KpScreens.texts(replies).contains("Thank you"));

        // Wang deletes the own comment: a long press on it, then confirm.
        View own = (View) KpScreens.find(list, "Wang was here").getParent();
        // Deleting is offered on a long press of the row holding the comment, followed by a
        // confirmation dialog.
        own.performLongClick();
        KpScreens.tapDialog("确定");
        KpScreens.waitFor(() -> Store.find("kp_card_comments", "content", "Wang was here") == null);
        // Checks by scanning every comment row, not just the first match, that no row with that
        // content is left.
        assertTrue(Store.where("kp_card_comments", c -> "Wang was here".equals(c.get("content"))).isEmpty());
    }
}
