/*
 * Builds cards on the backend, some through another member's API calls and some written straight
 * into the store, then logs a member in and opens the main screen's find tab. The first test
 * checks which cards the feed lists and of which view types. The second likes another member's
 * post, deletes the member's own post and marks another's as not interesting, checking the store
 * and the server's card index after each step. The third publishes a post with an uploaded clip
 * and checks that tapping its media opens a player that plays. Row 0 of the list is the release
 * row, so cards start at row 1.
 */
package com.kp5000.Main.aversion3.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.activity.FindVideoPlayActivity;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The find tab of the main screen: the cards the server holds for the member, liking, deleting, hiding, playing a video. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class FindFragmentTest {

    @After
    public void clear() throws Exception {
        // Clears after each test so cards, members and screens from one test don't show up in the
        // next.
        KpScreens.clear();
    }

    @Test
    public void showsEachCardTypeTheServerHoldsButAnotherMembersPrivatePost() throws Exception {
        String li = Feed.member("13900000002", "Li");
        Feed.call(li, "api/card/publish_card.htm", "content", "Li's garden", "visible", "4", "type", "6");
        Feed.call(li, "api/card/publish_card.htm", "content", "Li's diary", "visible", "1", "type", "6");
        Feed.call(li, "api/card/publish_card.htm", "content", "Li's family", "visible", "2", "type", "6");
        // Two cards skip the API: an album card owned by `li`, and an advertisement-type card with
        // no member. Their createTime values of 2 and 1 are set by hand.
        Store.add("kp_cards", Store.record("memberId", KpScreens.member("13900000002").get("id"), "type", 3, "albumId", 1, "createTime", 2L));
        Store.add("kp_cards", Store.record("type", 4, "createTime", 1L));
        // The viewer is a different member from `li`, so only the visible "4" post of `li`'s three
        // reaches this feed, as the existing comment below explains.
        KpScreens.login("13900000001");

        RecyclerView list = Feed.feed();
        // The release row, Li's public post, the two topics of the data file, the album and advertisement cards
        // (Li's private post and the one for Li's relatives stay out).
        Set<Integer> types = new HashSet<>();
        // The view types are gathered into a set, so the six rows give five distinct types and two
        // of the rows share one.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(new HashSet<>(Arrays.asList(-1, 6, 3, 4, 16)), types);
        // Row 1 is the first card under the release row, and its text must carry both the author's
        // name and the content.
        String post = Feed.texts(Feed.row(list, 1));
        assertTrue(post, post.contains("Li") && post.contains("Li's garden"));
        assertTrue(Feed.texts(Feed.row(list, 2)).contains("晒晒我家的年夜饭"));
    }

    @Test
    public void likesAnotherMembersPostDeletesOwnAndHidesAnothers() throws Exception {
        String li = Feed.member("13900000002", "Li");
        Feed.call(li, "api/card/publish_card.htm", "content", "Li's garden", "visible", "4", "type", "6");
        KpScreens.login("13900000001");
        // Published after login with the viewer's own token, so it is the newer post and comes
        // before the post by `li`.
        Feed.call(App.getToken(), "api/card/publish_card.htm", "content", "Wang's kitchen", "visible", "4", "type", "6");

        RecyclerView list = Feed.feed();
        // Newest first: Wang's post, then Li's.
        KpScreens.click(Feed.row(list, 2).findViewById(R.id.ll_posts_praise_layout));
        // Waits until the server has stored the like, then checks that it belongs to the viewer
        // and not to the post's author.
        KpScreens.waitFor(() -> Store.rows("kp_card_lauds").size() == 1);
        assertEquals(KpScreens.member("13900000001").get("id"), Store.rows("kp_card_lauds").get(0).get("memberId"));
        // The row's like count now shows one.
        assertTrue(Feed.texts(Feed.row(list, 2)).contains("1位"));

        // Row 1 is still the viewer's own post, and its more menu offers deleting.
        KpScreens.click(Feed.row(list, 1).findViewById(R.id.iv_more));
        Feed.pick("删除");
        KpScreens.waitFor(() -> Store.find("kp_cards", "content", "Wang's kitchen") == null);
        assertTrue(Store.where("kp_cards", c -> "Wang's kitchen".equals(c.get("content"))).isEmpty());
        // Feed.texts over the whole list collects only visible text views, so the deleted post
        // must be gone from every shown row.
        assertFalse(Feed.texts(list).contains("Wang's kitchen"));

        // Li's post is now the first card; Wang is not interested in it.
        KpScreens.click(Feed.row(list, 1).findViewById(R.id.iv_more));
        Feed.pick("不感兴趣");
        // Hiding stores one row. The card index called with the viewer's token must then leave the
        // post out of its answer.
        KpScreens.waitFor(() -> Store.rows("kp_card_hidden").size() == 1);
        assertFalse(Feed.call(App.getToken(), "api/card/card_index.htm").toString().contains("Li's garden"));
    }

    @Test
    public void playsAPostsVideoFromTheFeed() throws Exception {
        String li = Feed.member("13900000002", "Li");
        // The clip goes into the test server's upload store. The returned address is what the
        // post's resource points at.
        String video = Feed.upload("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Registers a 3000 ms clip for that address in Robolectric's media player shadow, so the
        // player has media info to load when it opens it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Feed.call(li, "api/card/publish_card.htm", "content", "Li's dance", "visible", "4", "type", "6",
                "resourceJson", "[{\"type\":2,\"resourceUrl\":\"" + video + "\",\"resourceSize\":3000}]");
        KpScreens.login("13900000001");

        RecyclerView list = Feed.feed();
        // The click goes to the first view under the media area that has a click listener, the
        // view that opens the player.
        KpScreens.click(Feed.tappable(Feed.row(list, 1).findViewById(R.id.pv_imgs)));
        FindVideoPlayActivity player = KpScreens.next((Activity) list.getContext(), FindVideoPlayActivity.class);
        KpScreens.idle();
        // Feed.playing reads the activity's field named "player" by reflection and asks it whether
        // it plays.
        assertTrue(Feed.playing(player, "player"));
    }
}
