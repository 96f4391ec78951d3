/*
 * Checks SearchAllInfoAct's search history across two openings of the screen. An empty search
 * shows a toast and stores nothing through the DAO, while a search for a name is stored. The
 * reopened screen lists that word above one more row; tapping the word opens
 * SearchAllInfoResultAct with the member, and tapping the last row empties both the list and the
 * stored records. Each step reads what the step before it stored, so their order matters.
 */
package com.kp5000.Main.aversion3.knotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.chat.ChatPeer;
import com.kp5000.Main.activity.chat.ChatScreens;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.knotification.activity.SearchAllInfoAct;
import com.kp5000.Main.aversion3.knotification.activity.SearchAllInfoResultAct;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.db.DAOFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The notice tab's search history: a typed search is kept, shown next time, searched again from its row, cleared. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchHistoryTest {

    @After
    public void clearProcessState() throws Exception {
        // Clears process state after the test so the stored history and login do not carry into
        // other tests.
        TestHost.clearProcessState();
    }

    @Test
    public void aTypedSearchIsKeptSearchedAgainAndCleared() throws Exception {
        ChatPeer.register("13900000002", "李", "娜");
        ChatPeer.logIn("13900000001", "王", "伟");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(2).performClick();
        ChatScreens.pause();
        SearchAllInfoAct search = ChatScreens.tap(main, R.id.rl_search2, SearchAllInfoAct.class);

        // Nothing typed: the word is empty, nothing is searched or kept.
        ChatScreens.pause();
        // The edit text is untouched here, so the search word is empty.
        search.findViewById(R.id.btn_topic_search).performClick();
        assertEquals("搜索内容不能为空", ChatScreens.toast());
        // The history table is checked straight through the DAO, so a refused search must leave it
        // empty.
        assertTrue(DAOFactory.getSearchRecodInfoDao().findAllSearchInfos().isEmpty());

        ((EditText) search.findViewById(R.id.addnewfriend_editText)).setText("李娜");
        ChatScreens.pause();
        // This search is the one expected to be stored.
        ChatScreens.tap(search, R.id.btn_topic_search, SearchAllInfoResultAct.class);

        // Next time the search screen opens, the word is in its history; its row searches again.
        ChatScreens.pause();
        // Opened again from main, so the history list is read anew from storage.
        SearchAllInfoAct again = ChatScreens.tap(main, R.id.rl_search2, SearchAllInfoAct.class);
        RecyclerView history = again.findViewById(R.id.recyclerview);
        ChatScreens.idle();
        // Two items: the stored word and a trailing row that the test taps later to clear the
        // history.
        assertEquals(2, history.getAdapter().getItemCount());
        // The row's first child is the text view holding the stored word.
        TextView first = (TextView) ((android.view.ViewGroup) history.getChildAt(0)).getChildAt(0);
        assertEquals("李娜", first.getText().toString());
        ChatScreens.shot(again, "search-history");
        ChatScreens.pause();
        // Tapping a history row searches again without the edit text, and ChatScreens.next catches
        // the result screen it starts.
        history.getChildAt(0).performClick();
        SearchAllInfoResultAct results = ChatScreens.next(again, SearchAllInfoResultAct.class);
        // Fragment 0 of the result screen is the members list.
        RecyclerView members = results.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.recyclerview);
        ChatScreens.waitFor(() -> members.findViewById(R.id.nameTextView) != null);
        assertEquals("李娜", ((TextView) members.findViewById(R.id.nameTextView)).getText().toString());

        // The last row clears the history, on screen and in the database.
        ChatScreens.pause();
        // Child 1 is the last row, the one that clears the history. The history RecyclerView of
        // the screen opened earlier is still the one being checked.
        history.getChildAt(1).performClick();
        ChatScreens.idle();
        // Both the adapter and the DAO must be empty after clearing.
        assertEquals(0, history.getAdapter().getItemCount());
        assertTrue(DAOFactory.getSearchRecodInfoDao().findAllSearchInfos().isEmpty());
    }
}
