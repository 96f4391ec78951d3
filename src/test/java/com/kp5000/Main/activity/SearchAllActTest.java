package com.kp5000.Main.activity;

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
import com.kp5000.Main.dmo.DMOFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Search from the message list: the member's contacts found by name, pinyin or phone; a hit opens the page. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SearchAllActTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void contactIsFoundByNamePinyinAndPhone() throws Exception {
        int me = ContactsFlow.register("13800000001", "张三");
        int friend = ContactsFlow.register("13800000002", "王五");
        ContactsFlow.friends(me, friend);
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        // The login's sync keeps the friend's rows.
        DMOFactory.getMemberDMO().synchroMemberInfo(null, friend);
        ContactsFlow.tab(main, 2);
        main.findViewById(R.id.rl_message).performClick();
        MessageListAct messages = follow(main);
        messages.findViewById(R.id.rl_search).performClick();
        SearchAllAct search = follow(messages);

        EditText field = search.findViewById(R.id.searchEditText);
        ListView found = search.findViewById(R.id.listView_contacts);
        for (String key : new String[]{"李", "w", "0002", "王"}) {
            field.setText(key);
            assertEquals(key, "李".equals(key) ? View.GONE : View.VISIBLE, search.findViewById(R.id.ll_contacts).getVisibility());
        }
        assertEquals(1, found.getCount());
        ContactsFlow.settle();
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        MyInfoDetail page = follow(search);
        assertEquals(friend, page.getIntent().getIntExtra("id", 0));
    }
}
