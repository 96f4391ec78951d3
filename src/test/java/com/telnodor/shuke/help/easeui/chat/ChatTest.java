package com.telnodor.shuke.help.easeui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Store;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity;
import com.telnodor.shuke.help.easeui.chat.activity.GroupDetailActivity;
import com.telnodor.shuke.help.easeui.chat.fragment.ChatFragment;
import com.telnodor.shuke.help.view.activity.home.KpGroupChatActivity;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.kp_person.KpSplashActivity;
import com.telnodor.shuke.help.view.activity.login.SplashLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chat from the family home's messages tab, with the member's father on his own phone (a second
 * chat client in this process): what the father sends shows, unread, in the conversation list and
 * then in the chat; the member's answer arrives on the father's phone, and the father's next
 * message shows in the open chat. The father's group: listed under the contacts' group chats, its
 * chat both ways and its members in the group's details.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    private EMClient phone;

    @Before
    public void noChatUser() {
        EMClient.getInstance().logout(false);
    }

    @After
    public void clearProcessState() throws Exception {
        EMClient.getInstance().logout(false);
        if (phone != null) {
            phone.logout(false);
        }
        TestHost.clearProcessState();
    }

    @Test
    public void textsGoBothWaysBetweenTheMemberAndHisFather() throws Exception {
        String me = String.valueOf(HelpSession.login("13800000061"));
        String father = String.valueOf(HelpSession.user("13800000062").getInt("user_id"));
        phone = EMClient.anotherDevice(RuntimeEnvironment.getApplication());
        phone.login(father, "", null);
        KpHomeActivity home = startHome();
        Screens.until(() -> me.equals(EMClient.getInstance().getCurrentUser()));
        send(me, "周末回家吃饭吗");

        Screens.tap(home, R.id.kp_home_tab_four);
        View conversations = home.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(conversations, father + " (1)\n周末回家吃饭吗") != null);
        Screens.findText(conversations, father + " (1)\n周末回家吃饭吗").performClick();
        ChatActivity chat = Screens.next(ChatActivity.class);
        View messages = chat.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(messages, "周末回家吃饭吗") != null);

        ViewGroup bar = (ViewGroup) ((ChatFragment) chat.getSupportFragmentManager().findFragmentByTag("chat")).getChatLayout().getChildAt(1);
        ((TextView) bar.getChildAt(0)).setText("回，周六到");
        bar.getChildAt(1).performClick();
        Screens.until(() -> Screens.findText(messages, "回，周六到") != null);
        EMConversation onPhone = phone.chatManager().getConversation(me);
        assertEquals("回，周六到", ((EMTextMessageBody) onPhone.getLastMessage().getBody()).getMessage());
        assertEquals(1, onPhone.getUnreadMsgCount());

        send(me, "好，等你");
        Screens.until(() -> Screens.findText(messages, "好，等你") != null);
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(father).getUnreadMsgCount());
        KpScreens.shot(chat, "chat-both-ways");
    }

    @Test
    public void theFathersGroupChatsAndShowsItsMembers() throws Exception {
        String me = String.valueOf(HelpSession.login("13800000061"));
        String father = String.valueOf(HelpSession.user("13800000062").getInt("user_id"));
        phone = EMClient.anotherDevice(RuntimeEnvironment.getApplication());
        phone.login(father, "", null);
        // The father's group (nothing in the app makes one): in the chat and on the server.
        String chatGroup = phone.groupManager().createGroup("周家群", "", new String[] {me}, "", null).getGroupId();
        Object group = Store.add("help_groups", Store.record("name", "周家群", "cover", "", "owner_id", father, "hx_groupid", chatGroup)).get("id");
        Store.add("help_group_members", Store.record("group_id", group, "member_id", father));
        Store.add("help_group_members", Store.record("group_id", group, "member_id", me));
        KpHomeActivity home = startHome();
        Screens.until(() -> me.equals(EMClient.getInstance().getCurrentUser()));

        Screens.tap(home, R.id.kp_home_tab_four);
        Screens.until(() -> home.findViewById(R.id.tvGroup) != null);
        Screens.tap(home, R.id.tvGroup);
        View groups = Screens.next(KpGroupChatActivity.class).getWindow().getDecorView();
        Screens.until(() -> Screens.findText(groups, "周家群") != null);
        tapRow(Screens.findText(groups, "周家群"));
        ChatActivity chat = Screens.next(ChatActivity.class);
        View messages = chat.getWindow().getDecorView();
        ViewGroup bar = (ViewGroup) ((ChatFragment) chat.getSupportFragmentManager().findFragmentByTag("chat")).getChatLayout().getChildAt(1);
        ((TextView) bar.getChildAt(0)).setText("大家好");
        bar.getChildAt(1).performClick();
        Screens.until(() -> Screens.findText(messages, "大家好") != null);
        assertEquals(1, phone.chatManager().getConversation(chatGroup).getUnreadMsgCount());
        EMMessage hello = EMMessage.createTxtSendMessage("欢迎", chatGroup);
        hello.setChatType(EMMessage.ChatType.GroupChat);
        phone.chatManager().sendMessage(hello);
        Screens.until(() -> Screens.findText(messages, "欢迎") != null);

        ((ViewGroup) chat.findViewById(R.id.title_bar_message)).getChildAt(2).performClick();
        GroupDetailActivity details = Screens.next(GroupDetailActivity.class);
        View detail = details.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(detail, "13800000062") != null);
        assertNotNull(Screens.findText(detail, "13800000061"));
        assertNotNull(Screens.findText(detail, "群聊消息（2）"));
        KpScreens.shot(details, "group-details");
    }

    /** Taps the list row that holds the text. */
    private static void tapRow(View text) {
        View row = text;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** From the start page, with the member logged in, to the family home. */
    static KpHomeActivity startHome() throws Exception {
        Robolectric.buildActivity(KpSplashActivity.class).setup().windowFocusChanged(true);
        Screens.next(SplashLoginActivity.class);
        Screens.idle(3000);
        return Screens.next(KpHomeActivity.class);
    }

    /** The father's phone sends the text to the member. */
    private void send(String me, String text) {
        phone.chatManager().sendMessage(EMMessage.createTxtSendMessage(text, me));
    }
}
