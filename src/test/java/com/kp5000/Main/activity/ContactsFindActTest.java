/*
 * Tests the contact picker used to start a group chat or a forwarded chat. Each test registers
 * members through `ContactsFlow`, makes them friends, starts the main screen logged in and syncs
 * the friends' rows locally. It then reaches the picker either through the message list's add
 * dialog or through the forward screen. The picker's `SyncSelectContactsLayout` is read by child
 * index: child 0 is the search field and child 2 is the list. The tests check row counts under a
 * search, the count in the confirm label, and the outcome: a group chat started, a failure toast,
 * or a result intent.
 */
package com.kp5000.Main.activity;

import static com.kp5000.Main.aversion3.contact.ContactsFlow.click;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.chat.ChatGroupAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.contact.ContactsFlow;
import com.kp5000.Main.aversion3.knotification.activity.MessageListAct;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.view.SyncSelectContactsLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The contact picker of a new group chat: the member's contacts, narrowed by the search, picked, the group made. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class ContactsFindActTest {

    /**
     * Resets process state after each test, since every test registers and logs in its own
     * members.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void contactsArePickedForAGroupChat() throws Exception {
        int me = ContactsFlow.register("13800000001", "张三");
        int friend = ContactsFlow.register("13800000002", "王五");
        int cousin = ContactsFlow.register("13800000003", "赵六");
        ContactsFlow.friends(me, friend);
        ContactsFlow.friends(me, cousin);
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        // The login's sync keeps the friends' rows.
        DMOFactory.getMemberDMO().synchroMemberInfo(null, friend);
        DMOFactory.getMemberDMO().synchroMemberInfo(null, cousin);
        // Switches to tab index 2, where the message entry is found.
        ContactsFlow.tab(main, 2);
        click(main.findViewById(R.id.rl_message));
        MessageListAct messages = follow(main);
        click(messages.findViewById(R.id.add_btn));
        // The latest dialog is the one the add button opened, and `linearLayout1` is its entry
        // into the picker.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout1));
        ContactsFindAct pick = follow(messages);

        SyncSelectContactsLayout contacts = pick.findViewById(R.id.sl_constact_find);
        // Children are read by position, so a change to the layout's child order breaks these
        // casts.
        EditText search = (EditText) contacts.getChildAt(0);
        ListView list = (ListView) contacts.getChildAt(2);
        // Both friends are listed, and the logged-in member is not.
        assertEquals(2, list.getCount());
        search.setText("赵");
        // The search "赵" narrows the two friends to 赵六 alone.
        assertEquals(1, list.getCount());
        // Row 0 of the narrowed list is 赵六, so this picks that friend.
        click(list, 0);
        search.setText("");
        // Clearing the search brings both rows back without dropping the pick, as the confirm
        // label shows.
        assertEquals(2, list.getCount());
        TextView confirm = pick.findViewById(R.id.saveTextView);
        assertEquals("确定(1)", confirm.getText().toString());

        click(confirm);
        // Lets the group creation finish before the started activity is read.
        ContactsFlow.settle();
        Intent group = shadowOf(pick).getNextStartedActivity();
        assertEquals(ChatGroupAct.class.getName(), group.getComponent().getClassName());
        // -1 is the default returned when the extra is absent, so a positive value proves a group
        // id was sent.
        assertTrue(group.getIntExtra("groupId", -1) > 0);
        assertTrue(pick.isFinishing());
    }

    @Test
    public void aGroupTheChatServerCannotMakeEndsTheWaitWithAMessage() throws Exception {
        int me = ContactsFlow.register("13800000007", "张三");
        int friend = ContactsFlow.register("13800000008", "王五");
        ContactsFlow.friends(me, friend);
        MainTabActivity main = ContactsFlow.start("13800000007", "张三");
        DMOFactory.getMemberDMO().synchroMemberInfo(null, friend);
        ContactsFlow.tab(main, 2);
        click(main.findViewById(R.id.rl_message));
        MessageListAct messages = follow(main);
        click(messages.findViewById(R.id.add_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout1));
        ContactsFindAct pick = follow(messages);
        click((ListView) ((SyncSelectContactsLayout) pick.findViewById(R.id.sl_constact_find)).getChildAt(2), 0);

        // The chat connection has dropped, so the group's conversation cannot be made.
        App.imClient.close(null);
        ContactsFlow.settle();
        click(pick.findViewById(R.id.saveTextView));
        ContactsFlow.settle();
        // The wait dialog must be dismissed even though creation failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("创建群聊失败", ContactsFlow.toast());
        // The picker stays open after the failure.
        assertFalse(pick.isFinishing());
    }

    @Test
    public void aForwardToANewChatGoesToTheContactStillPicked() throws Exception {
        int me = ContactsFlow.register("13800000004", "张三");
        int friend = ContactsFlow.register("13800000005", "王五");
        int cousin = ContactsFlow.register("13800000006", "赵六");
        ContactsFlow.friends(me, friend);
        ContactsFlow.friends(me, cousin);
        MainTabActivity main = ContactsFlow.start("13800000004", "张三");
        DMOFactory.getMemberDMO().synchroMemberInfo(null, friend);
        DMOFactory.getMemberDMO().synchroMemberInfo(null, cousin);
        // A chat's text forwarded (as the chat's long press opens it), a new chat started there.
        ContactsForwardAct forward = Robolectric.buildActivity(ContactsForwardAct.class,
                new Intent(main, ContactsForwardAct.class).putExtra("forwardtxt", "周末回家吃饭")).setup().get();
        // Lets the forward screen finish its start-up work before its control is tapped.
        ContactsFlow.settle();
        click(forward.findViewById(R.id.tv_establish));
        ContactsFindAct pick = follow(forward);

        SyncSelectContactsLayout contacts = pick.findViewById(R.id.sl_constact_find);
        EditText search = (EditText) contacts.getChildAt(0);
        ListView list = (ListView) contacts.getChildAt(2);
        search.setText("赵");
        // Picks 赵六, the only row under "赵".
        click(list, 0);
        // 王五 picked too, then unpicked again.
        search.setText("王");
        // These two taps on the same row pick 王五 and then unpick him, leaving the count at 1.
        click(list, 0);
        click(list, 0);
        TextView confirm = pick.findViewById(R.id.saveTextView);
        assertEquals("确定(1)", confirm.getText().toString());

        click(confirm);
        assertTrue(pick.isFinishing());
        // `idmb` carries 赵六's member id, the contact still picked; 0 is the default if the extra
        // is missing.
        assertEquals(cousin, shadowOf(pick).getResultIntent().getIntExtra("idmb", 0));
    }
}
