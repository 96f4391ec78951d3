package com.kp5000.Main.aversion3.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The find tab of the main screen: the cards the server holds for the member, liking, deleting and hiding. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class FindFragmentTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void showsEachCardTypeTheServerHoldsButAnotherMembersPrivatePost() throws Exception {
        String li = Feed.member("13900000002", "Li");
        Feed.call(li, "api/card/publish_card.htm", "content", "Li's garden", "visible", "4", "type", "6");
        Feed.call(li, "api/card/publish_card.htm", "content", "Li's diary", "visible", "1", "type", "6");
        Object liId = Store.find("kp_members", "name", "Li").get("id");
        Store.add("kp_cards", Store.record("memberId", liId, "type", 3, "albumId", 1, "createTime", 2L));
        Store.add("kp_cards", Store.record("type", 4, "createTime", 1L));
        Feed.logIn("13900000001", "Wang");

        Activity main = Feed.main();
        RecyclerView list = main.findViewById(R.id.rv_find);
        Feed.waitFor(() -> list.getAdapter().getItemCount() > 1);
        // The release row, Li's public post, the album and advertisement cards and the two topics of the data file.
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(new HashSet<>(Arrays.asList(-1, 6, 3, 4, 16)), types);
        String post = Feed.texts(Feed.row(list, 1));
        assertTrue(post, post.contains("Li") && post.contains("Li's garden"));
        assertTrue(Feed.texts(Feed.row(list, 2)).contains("晒晒我家的年夜饭"));
    }

    @Test
    public void likesAnotherMembersPostDeletesOwnAndHidesAnothers() throws Exception {
        String li = Feed.member("13900000002", "Li");
        Feed.call(li, "api/card/publish_card.htm", "content", "Li's garden", "visible", "4", "type", "6");
        Feed.logIn("13900000001", "Wang");
        Feed.call(App.getToken(), "api/card/publish_card.htm", "content", "Wang's kitchen", "visible", "4", "type", "6");

        Activity main = Feed.main();
        RecyclerView list = main.findViewById(R.id.rv_find);
        Feed.waitFor(() -> list.getAdapter().getItemCount() > 1);
        // Newest first: Wang's post, then Li's.
        Feed.tap(Feed.row(list, 2).findViewById(R.id.ll_posts_praise_layout));
        Feed.waitFor(() -> Store.rows("kp_card_lauds").size() == 1);
        String liked = Feed.texts(Feed.row(list, 2));
        assertTrue(liked, liked.contains("1位"));

        Feed.tap(Feed.row(list, 1).findViewById(R.id.iv_more));
        Feed.pick(ShadowDialog.getLatestDialog(), "删除");
        Feed.waitFor(() -> Store.find("kp_cards", "content", "Wang's kitchen") == null);
        assertFalse(Feed.texts(main).contains("Wang's kitchen"));

        // Li's post is now the first card; Wang is not interested in it.
        Feed.tap(Feed.row(list, 1).findViewById(R.id.iv_more));
        Feed.pick(ShadowDialog.getLatestDialog(), "不感兴趣");
        Feed.waitFor(() -> Store.rows("kp_card_hidden").size() == 1);
        assertFalse(Feed.call(App.getToken(), "api/card/card_index.htm").toString().contains("Li's garden"));
    }
}
