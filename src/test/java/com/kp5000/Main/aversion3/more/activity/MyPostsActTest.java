/*
 * Checks the me tab's own lists against data put on the backend through its API. Another user, Li,
 * publishes two cards. The logged-in member publishes one card, comments on Li's first card, lauds
 * Li's second and collects a topic. Each tab of MyPostsAct must then show only the card it is
 * about, and the MyCollectAct list only the collected topic. The list helper finds the
 * FindFragment for a list type, waits for one awaited text, and reports which of five fixed texts
 * that list shows.
 */
package com.kp5000.Main.aversion3.more.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.find.Feed;
import com.kp5000.Main.aversion3.find.fragment.FindFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** The me tab's own lists: my posts (posted, commented, liked; MyPostsAct) and my collection (MyCollectAct). */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MyPostsActTest {

    @After
    public void clear() throws Exception {
        KpScreens.clear();
    }

    /** The texts of the list of the fragment that shows the given list type, once they hold the text. */
    private static String list(List<Fragment> fragments, int type, String awaited) throws Exception {
        for (Fragment fragment : fragments) {
            // Pages are told apart by their "type" argument, because the fragment manager can hold
            // several FindFragment pages at once.
            if (fragment instanceof FindFragment && fragment.getArguments().getInt("type") == type) {
                View list = fragment.getView().findViewById(R.id.rv_find);
                // Waiting for the awaited text lets the list finish loading, so the checks below
                // run against a filled list.
                KpScreens.waitFor(() -> KpScreens.find(list, awaited) != null);
                StringBuilder texts = new StringBuilder();
                // Each candidate is looked up on its own, so the result follows this array's order
                // and not the list's. For example, a list showing Li's diary and Wang's kitchen
                // yields "Li's diary\nWang's kitchen\n".
                for (String text : new String[]{"Li's garden", "Li's diary", "Wang's kitchen", "晒晒我家的年夜饭", "家乡的老照片"}) {
                    if (KpScreens.find(list, text) != null) {
                        texts.append(text).append('\n');
                    }
                }
                return texts.toString();
            }
        }
        // Reached when no fragment the manager holds carries the asked type.
        throw new AssertionError("no list of type " + type);
    }

    @Test
    public void listsOwnPostsCommentedAndLikedAndTheCollection() throws Exception {
        String li = (String) KpScreens.register("13900000002", "Li", "女").get("token");
        // Li's card ids are kept because the member's comment and laud below name them.
        String garden = Feed.call(li, "api/card/publish_card.htm", "content", "Li's garden", "visible", "4", "type", "6").getString("cardId");
        String diary = Feed.call(li, "api/card/publish_card.htm", "content", "Li's diary", "visible", "4", "type", "6").getString("cardId");
        KpScreens.login("13900000001");
        String me = App.getToken();
        Feed.call(me, "api/card/publish_card.htm", "content", "Wang's kitchen", "visible", "4", "type", "6");
        // The comment also names the card's author, by member id, as bandMbId.
        Feed.call(me, "api/card/publish_card_comment.htm", "cardId", garden, "bandMbId", String.valueOf(KpScreens.member("13900000002").get("id")), "content", "Lovely");
        Feed.call(me, "api/card/card_laud.htm", "cardId", diary);
        // The second topic of the server's data file.
        Feed.call(me, "api/find/topic_collect.htm", "topicId", "2");

        MainTabActivity main = KpScreens.moreTab();
        MyPostsAct posts = KpScreens.tap(main, R.id.rl_my_topic, MyPostsAct.class);
        TabLayout tabs = posts.findViewById(R.id.tablayout);
        List<Fragment> pages = posts.getSupportFragmentManager().getFragments();
        // Type 1 is the posted tab: it holds only the member's own card, not the cards he
        // commented on or lauded.
        String shown = list(pages, 1, "Wang's kitchen");
        assertTrue(shown, shown.equals("Wang's kitchen\n"));
        KpScreens.click(tabs.getTabAt(1).view);
        // The fragment list is read again after the tab click, so a page added by the switch is
        // also searched.
        shown = list(posts.getSupportFragmentManager().getFragments(), 2, "Li's garden");
        assertTrue(shown, shown.equals("Li's garden\n"));
        KpScreens.click(tabs.getTabAt(2).view);
        shown = list(posts.getSupportFragmentManager().getFragments(), 3, "Li's diary");
        assertTrue(shown, shown.equals("Li's diary\n"));
        // The posts screen is finished before the collection row is tapped from the same main tab
        // screen.
        posts.finish();

        MyCollectAct collect = KpScreens.tap(main, R.id.rl_my_collect, MyCollectAct.class);
        shown = list(collect.getSupportFragmentManager().getFragments(), 4, "家乡的老照片");
        // Waiting for one topic's text and then rejecting the other topic text and both of Li's
        // cards checks that only the collected topic is listed.
        assertFalse(shown, shown.contains("晒晒我家的年夜饭") || shown.contains("Li's"));
    }
}
