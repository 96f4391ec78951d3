/*
 * Tests that the contact search screen leaves out the member ids passed in its `exclude` extra,
 * both from its full list and from its search results. One member with two friends is set up and
 * synced, and the screen is built with 王五 excluded. Rows are checked by rendering each adapter
 * view and matching its text.
 */
package com.kp5000.Main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.contact.ContactsFlow;
import com.kp5000.Main.dmo.DMOFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/** The contact search: the member's contacts, less the ones it was told to leave out, narrowed by the search. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class ContactsResslistActTest {

    /**
     * Clears process state after each test.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theContactsLeftOutAreNeitherListedNorFound() throws Exception {
        int me = ContactsFlow.register("13800000021", "张三");
        int friend = ContactsFlow.register("13800000022", "王五");
        int cousin = ContactsFlow.register("13800000023", "赵六");
        ContactsFlow.friends(me, friend);
        ContactsFlow.friends(me, cousin);
        MainTabActivity main = ContactsFlow.start("13800000021", "张三");
        DMOFactory.getMemberDMO().synchroMemberInfo(null, friend);
        DMOFactory.getMemberDMO().synchroMemberInfo(null, cousin);
        // The `all` type lists every contact, and the exclude list holds only 王五's member id.
        ContactsResslistAct search = Robolectric.buildActivity(ContactsResslistAct.class, new Intent(main, ContactsResslistAct.class)
                .putExtra("dtype", "all").putIntegerArrayListExtra("exclude", new ArrayList<>(Collections.singletonList(friend))))
                .setup().get();

        ListView list = search.findViewById(R.id.listView);
        // Two friends less the one excluded leaves a single row.
        assertEquals(1, list.getCount());
        assertTrue(StartRunner.shows(list.getAdapter().getView(0, null, list), "赵六"));
        ((EditText) search.findViewById(R.id.searchEditText)).setText("1380000002");
        // "1380000002" is a prefix of both friends' phones, 13800000022 and 13800000023, so only
        // the exclusion keeps 王五 out of the results.
        assertEquals(1, list.getCount());
        assertTrue(StartRunner.shows(list.getAdapter().getView(0, null, list), "赵六"));
    }
}
