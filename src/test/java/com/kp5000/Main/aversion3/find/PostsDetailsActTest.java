/*
 * Publishes a post by `li` with one uploaded picture, which `zhang` likes, then opens the post's
 * page from the feed as a third member whose stored name is set to "Wang". The first test checks
 * the page's title, text and liker, likes the post and then the picture, and opens the list of who
 * liked it. Lauds with resourceId 0 count as likes on the post, and the others as likes on a
 * picture. The second test deletes the post after the feed has loaded, so opening the stale row
 * leads to a page that closes itself with a toast.
 */
package com.kp5000.Main.aversion3.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.activity.LikeListAct;
import com.kp5000.Main.aversion3.find.activity.PostsDetailsAct;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A post's page opened from the feed: its text and picture, likes on the post and the picture, who liked it. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class PostsDetailsActTest {

    @After
    public void clear() throws Exception {
        KpScreens.clear();
    }

    @Test
    public void showsThePostLikesItAndItsPictureAndListsWhoLiked() throws Exception {
        String li = Feed.member("13900000002", "Li");
        String zhang = Feed.member("13900000003", "Zhang");
        // The returned address becomes the post's single picture resource, given a size of 64 by
        // 48.
        String picture = Feed.upload("garden.jpg", new byte[]{1, 2, 3});
        int card = Feed.call(li, "api/card/publish_card.htm", "content", "Li's garden", "visible", "4", "type", "6",
                "resourceJson", "[{\"type\":1,\"resourceUrl\":\"" + picture + "\",\"imgWidth\":64,\"imgHeight\":48}]").getInt("cardId");
        // A like by `zhang` before the viewer arrives, so the store starts with one laud.
        Feed.call(zhang, "api/card/card_laud.htm", "cardId", String.valueOf(card));
        KpScreens.login("13900000001");
        // Sets the viewer's stored name so the like list can be checked for it further down.
        KpScreens.member("13900000001").put("name", "Wang");

        RecyclerView feed = Feed.feed();
        KpScreens.click(Feed.row(feed, 1));
        PostsDetailsAct post = KpScreens.next((Activity) feed.getContext(), PostsDetailsAct.class);
        KpScreens.waitFor(() -> KpScreens.texts(post).contains("Li's garden"));
        View head = Feed.head(post);
        String shown = KpScreens.texts(post);
        // The page shows the author's title, the post's text and the member who already liked it.
        assertTrue(shown, shown.contains("Li的帖子") && shown.contains("Li's garden") && shown.contains("Zhang"));

        KpScreens.click(head.findViewById(R.id.ll_posts_praise_layout));
        KpScreens.waitFor(() -> Store.rows("kp_card_lauds").size() == 2);
        // Both lauds carry resourceId 0, so the click on the head liked the post itself and not
        // its picture.
        assertEquals(2, Store.where("kp_card_lauds", l -> Integer.valueOf(0).equals(l.get("resourceId"))).size());
        // The head's like line now counts the viewer plus the one earlier liker.
        assertTrue(Feed.texts(head).contains("你、和其他1位用户"));

        // The picture's own like.
        View row = (View) post.findViewById(R.id.v3_tv_posts_images).getParent().getParent();
        KpScreens.click(row.findViewById(R.id.ll_posts_praise_layout));
        KpScreens.waitFor(() -> Store.rows("kp_card_lauds").size() == 3);
        // The third laud is the only one with a resourceId other than 0, that is, the picture's
        // like.
        assertEquals(1, Store.where("kp_card_lauds", l -> !Integer.valueOf(0).equals(l.get("resourceId"))).size());

        KpScreens.click(head.findViewById(R.id.tv_posts_golds_txt));
        LikeListAct likes = KpScreens.next(post, LikeListAct.class);
        KpScreens.waitFor(() -> KpScreens.texts(likes).contains("Zhang"));
        String liked = KpScreens.texts(likes);
        // Both likers are listed, with an add-friend button offered for at least one of them.
        assertTrue(liked, liked.contains("Zhang") && liked.contains("Wang") && liked.contains("加为好友"));
    }

    @Test
    public void aPostDeletedMeanwhileClosesItsPage() throws Exception {
        String li = Feed.member("13900000002", "Li");
        int card = Feed.call(li, "api/card/publish_card.htm", "content", "Li's garden", "visible", "4", "type", "6").getInt("cardId");
        KpScreens.login("13900000001");
        RecyclerView feed = Feed.feed();
        // The delete happens after the feed has loaded, so row 1 still shows the card, now gone
        // from the server.
        Feed.call(li, "api/card/card_del.htm", "cardId", String.valueOf(card));

        KpScreens.click(Feed.row(feed, 1));
        PostsDetailsAct post = KpScreens.next((Activity) feed.getContext(), PostsDetailsAct.class);
        // The page closes itself once its request finds the card gone, and a toast says so.
        KpScreens.waitFor(post::isFinishing);
        assertTrue(post.isFinishing());
        assertEquals("该帖子已被删除", KpScreens.toast());
    }
}
