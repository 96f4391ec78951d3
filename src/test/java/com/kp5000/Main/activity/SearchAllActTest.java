/*
 * Walks a member with four friends from the main tabs through the message list into the search
 * screen and types queries, checking how many contacts each finds. Surname, pinyin initial and
 * phone digits are tried; past three hits the list stops at three and shows a link to
 * SearchMoreAllAct, where all four are listed and a tapped row opens that member's page.
 */
package com.kp5000.Main.activity;

import static com.kp5000.Main.aversion3.contact.ContactsFlow.click;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.follow;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.contact.ContactsFlow;
import com.kp5000.Main.aversion3.knotification.activity.MessageListAct;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Search from the message list: the member's contacts found by name, pinyin or phone; more than three under 更多联系人; a hit opens the page. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SearchAllActTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void contactsAreFoundByNamePinyinAndPhoneAndAllShownUnderMore() throws Exception {
        // Friends get phones 13800000010 to 13800000013, and each is made a friend of the first
        // member.
        int me = ContactsFlow.register("13800000001", "张三");
        String[] names = {"王五", "王六", "王七", "王八"};
        int[] friends = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            friends[i] = ContactsFlow.register("1380000001" + i, names[i]);
            ContactsFlow.friends(me, friends[i]);
        }
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        // The login's sync keeps the friends' rows.
        for (int friend : friends) {
            DMOFactory.getMemberDMO().synchroMemberInfo(null, friend);
        }
        // Tab 2, then rl_message opens the message list; follow returns the activity the given one
        // started.
        ContactsFlow.tab(main, 2);
        click(main.findViewById(R.id.rl_message));
        MessageListAct messages = follow(main);
        click(messages.findViewById(R.id.rl_search));
        SearchAllAct search = follow(messages);

        EditText field = search.findViewById(R.id.searchEditText);
        ListView found = search.findViewById(R.id.listView_contacts);
        // No contact holds this character, so the whole contacts block is hidden.
        field.setText("李");
        assertEquals(View.GONE, search.findViewById(R.id.ll_contacts).getVisibility());
        // Only 13800000012 holds the digits 00012, so one row.
        field.setText("00012");
        assertEquals(1, found.getCount());
        // All four names begin with the same pinyin letter, yet only three rows show.
        field.setText("w");
        assertEquals(3, found.getCount());
        field.setText("王");
        // Three of the four are shown, the rest under 更多联系人.
        assertEquals(3, found.getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_more_contacts).getVisibility());
        ContactsFlow.settle();

        click(search.findViewById(R.id.tv_more_contacts));
        SearchMoreAllAct more = follow(search);
        ListView all = more.findViewById(R.id.listView_contacts);
        assertEquals(4, all.getCount());
        // Taps row 1 and compares with that row's own member id, so the page must belong to the
        // tapped contact.
        click(all, 1);
        MyInfoDetail page = follow(more);
        assertEquals(((Member) all.getAdapter().getItem(1)).id.intValue(), page.getIntent().getIntExtra("id", 0));
    }
}
