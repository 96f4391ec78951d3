/*
 * Runs under the plain Robolectric runner, with both members written to the local member table
 * rather than registered on a server. A second IM client for member 9 creates the one-to-one
 * conversation, and its id is saved on member 9's row so that ChatAct opens that conversation. A
 * text then sent from member 9 must become the only row, marked as received. App.memberId is
 * static and is reset after each test.
 */
package com.kp5000.Main.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** A text that the other member sends in a one-to-one chat shows in the open chat, on the left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ChatActIncomingMessageTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
        // The logged-in member id is cleared after the shared reset, so the next test starts
        // logged out.
        App.memberId = null;
    }

    /**
     * Adds a row through MemberDAO, so lookups by id find the first and last names.
     */
    private static Member member(int id, String firstName, String lastName) {
        Member m = new Member();
        m.id = id;
        m.firstName = firstName;
        m.lastName = lastName;
        DAOFactory.getMemberDAO().add(m);
        return m;
    }

    /**
     * Polls at most 200 times, sleeping 10 ms and draining the main looper on each pass, which is
     * about two seconds. It returns on timeout without failing, leaving the next assertion to
     * report it.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void otherMembersTextShowsInTheChat() throws Exception {
        // Member 7 is logged in; its IM client is opened by the first screen that needs it.
        App.memberId = 7;
        // Clearing imClient makes the chat screen open a client for member 7 itself.
        App.imClient = null;
        member(7, "Wang", "Wei");
        member(9, "Li", "Na");

        // The other member, on their device, opens the one-to-one conversation (type 0).
        final AVIMClient other = AVIMClient.getInstance("9", "Mobile");
        // The one-element array lets the nested callback hand the created conversation back out.
        final AVIMConversation[] conv = new AVIMConversation[1];
        // createConversation is called inside open's callback because the conversation is made on
        // an opened client.
        other.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                other.createConversation(Arrays.asList("9", "7"), "", Collections.<String, Object>singletonMap("type", 0),
                        new AVIMConversationCreatedCallback() {
                            @Override
                            public void done(AVIMConversation c, AVIMException e) {
                                conv[0] = c;
                            }
                        });
            }
        });
        // Idling runs both callbacks. conv[0] is read on the next line, so both must have
        // completed during this idle.
        shadowOf(Looper.getMainLooper()).idle();
        // Saving the id on member 9's row lets the chat find this conversation rather than start a
        // new one.
        DMOFactory.getMemberDMO().updConversationId(9, conv[0].getConversationId());

        final ChatAct chat = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("mbId", 9)).setup().get();
        // Waits for the chat screen to open member 7's client. The extra idle afterwards runs any
        // work posted once the client opened.
        idleUntil(() -> App.imClient != null);
        shadowOf(Looper.getMainLooper()).idle();

        AVIMTextMessage text = new AVIMTextMessage();
        text.setText("hello");
        // The msgSender attribute is what the row shows as the sender's name.
        text.setAttrs(Collections.<String, Object>singletonMap("msgSender", "LiNa"));
        conv[0].sendMessage(text, null);
        final ListView list = chat.findViewById(R.id.lv_chat_msg);
        idleUntil(() -> list.getAdapter().getCount() > 0);

        assertEquals(1, list.getAdapter().getCount());
        ChatMsgEntity shown = (ChatMsgEntity) list.getAdapter().getItem(0);
        assertEquals("hello", shown.text);
        assertEquals("LiNa", shown.name);
        // comMeg true marks the row as received, which is drawn on the left.
        assertTrue(shown.comMeg);
    }
}
