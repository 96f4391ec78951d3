/*
 * Drives the search screen against users held in the server's store. Its helper waits out the
 * screen's pause between changes, so each typed word leads to a search. Searches for users follow,
 * then an empty result, then an emptied box that brings back the history. The history lives in the
 * local LitePal database, keyed by the member's id, so it also shows when the screen is opened
 * anew without the home screen. Other tests check typing straight after a search and the close
 * button.
 */
package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.bean.home.KpSearchBean;
import com.telnodor.shuke.help.bean.home.SearchReport;
import com.telnodor.shuke.help.view.fragment.home.HomeMapTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.Supplier;

/** The help home's search: the users the server holds that match the word, and the search history. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SearchActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /** Types the word; the screen searches a second later (changes within two seconds, wall clock, of the last are let pass). */
    private static void type(SearchActivity search, String word) throws InterruptedException {
        // Waiting 2100 ms puts the change past the two-second window after the previous one, so it
        // is not let pass. The later idle then runs the screen's one-second delay.
        Thread.sleep(2100);
        ((EditText) search.findViewById(R.id.input_keyword_cet)).setText(word);
        Screens.idle(1000);
    }

    @Test
    public void theTypedWordFindsTheServersUsersAndStaysInTheHistory() throws Exception {
        // The nick name is set on the server's record, and the search matches against it.
        Store.find("help_users", "id", HelpSession.login("13800000002")).put("nick_name", "王小明");
        Store.find("help_users", "id", HelpSession.login("13800000003")).put("nick_name", "李四");
        HomeActivity home = HomeMapTest.home("13800000001");
        KpScreens.touch(KpScreens.find(home.findViewById(R.id.linearLayout), "搜索"), 0.5f, 0.5f); // the search row's word
        SearchActivity search = StartRunner.open(StartRunner.next(home));
        View history = search.findViewById(R.id.frameLayout);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // The adapter's data is read afresh on each call, so polling sees the list as it is at
        // that moment.
        Supplier<List<?>> rows = () -> ((BaseQuickAdapter<?, ?>) results.getAdapter()).getData();
        assertFalse(StartRunner.shows(history, "小明"));

        type(search, "小明");
        // The list holds two rows for the one matching user, and the user sits at index 1.
        StartRunner.await(() -> rows.get().size() == 2);
        assertEquals("王小明", ((KpSearchBean.Data.User) rows.get().get(1)).getName());
        StartRunner.await(() -> StartRunner.shows(results, "王小明"));
        assertTrue(StartRunner.shows(results, "王小明"));
        assertEquals(View.GONE, history.getVisibility());
        // The local history is filtered by the member's id, taken here as a string from the store.
        String me = String.valueOf(Store.find("help_users", "mobile", "13800000001").get("member_id"));
        // Each search adds one history row for this member, so one row follows the first word.
        StartRunner.await(() -> LitePal.where("member_id = ?", me).find(SearchReport.class).size() == 1);
        assertEquals("小明", LitePal.where("member_id = ?", me).find(SearchReport.class).get(0).getSearchContext());

        // A word nobody's name holds: an empty list.
        type(search, "无此人");
        StartRunner.await(() -> rows.get().isEmpty());
        assertTrue(rows.get().isEmpty());
        // The word that found nobody is kept in the history too, making two rows.
        StartRunner.await(() -> LitePal.where("member_id = ?", me).find(SearchReport.class).size() == 2);

        // An emptied box brings the history back instead of results.
        type(search, " ");
        assertEquals(View.VISIBLE, history.getVisibility());
        assertTrue(StartRunner.shows(history, "小明"));
        assertTrue(StartRunner.shows(history, "无此人"));

        // Opened again, the screen shows the history at once.
        search.finish();
        // The screen is opened straight by an intent, so the history it shows comes from the local
        // database alone.
        SearchActivity again = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        assertTrue(StartRunner.shows(again.findViewById(R.id.frameLayout), "小明"));
    }

    /** A word typed right after the last search, as a user types on, is searched too. */
    @Test
    public void aWordTypedRightAfterAnotherIsSearched() throws Exception {
        Store.find("help_users", "id", HelpSession.login("13800000002")).put("nick_name", "王小明");
        Store.find("help_users", "id", HelpSession.login("13800000003")).put("nick_name", "李四");
        HelpSession.login("13800000001");
        SearchActivity search = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        RecyclerView results = search.findViewById(R.id.recyclerView);
        type(search, "小明");
        StartRunner.await(() -> StartRunner.shows(results, "王小明"));
        ((EditText) search.findViewById(R.id.input_keyword_cet)).setText("李四");
        Screens.idle(1000);
        StartRunner.await(() -> StartRunner.shows(results, "李四"));
    }

    @Test
    public void aTouchOnCloseClosesTheSearch() throws Exception {
        HomeActivity home = HomeMapTest.home("13800000001");
        KpScreens.touch(KpScreens.find(home.findViewById(R.id.linearLayout), "搜索"), 0.5f, 0.5f);
        SearchActivity search = StartRunner.open(StartRunner.next(home));
        // The short pause comes before the touch, as other screens' tests also do, so the close
        // touch reaches the screen.
        Thread.sleep(150);
        KpScreens.touch(search.findViewById(R.id.iv_close), 0.5f, 0.5f);
        // The close touch finishes the activity at once, with no server answer to wait for.
        assertTrue(search.isFinishing());
    }
}
