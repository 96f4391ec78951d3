/*
 * Drives the help app's chat screens end to end. Each test logs the member in through HelpSession
 * and seeds groups, members and relations straight into Store. Many tests also log the father in
 * on a second EMClient from anotherDevice. The tests then walk the screens with Screens, checking
 * the texts shown and what the other client or Store now holds. Shared helpers: ownGroup makes a
 * chat group with matching server rows, groupChat and groupDetails open a group's chat and its
 * details, addMember picks a relative from the add cell, and tapRow climbs to a clickable row.
 */
package com.telnodor.shuke.help.easeui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.base.library.weight.ConfirmDialog;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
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
import com.telnodor.shuke.help.view.activity.kpHome.ChatDetailActivity;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.kpHome.RelativeRemovedAndQrCodeTest;
import com.telnodor.shuke.help.view.activity.kp_person.GnyyActivity;
import com.telnodor.shuke.help.view.activity.kp_person.LibuAct;
import com.telnodor.shuke.help.view.activity.kp_person.SelectContactActivity;
import com.telnodor.shuke.help.view.activity.kp_person.SelectGroupContactActivity;
import com.telnodor.shuke.help.view.activity.person.GroupSecondMaActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Chat from the family home's messages tab, with the member's father on his own phone (a second
 * chat client in this process): what the father sends shows, unread, in the conversation list and
 * then in the chat; the member's answer arrives on the father's phone, and the father's next
 * message shows in the open chat. The father's group: listed under the contacts' group chats, its
 * chat both ways and its members in the group's details (also for a chat group id past the Int
 * range). The gift book's text sent to the father
 * chosen among the relatives; the chat's details (the father, the history cleared); the member's
 * own group handed to the father from its details, and his brother added to it there (the father,
 * already in, is refused); the group's QR code from its details, naming the group.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    /**
     * The father's client. It stays null in tests that never log him in, and the after hook skips
     * it then.
     */
    private EMClient phone;

    @Before
    public void noChatUser() {
        // Logs the default client out before each test. No chat user from an earlier test is
        // current, so the waits for the member's id below mean his own chat login has finished.
        EMClient.getInstance().logout(false);
    }

    @After
    public void clearProcessState() throws Exception {
        for (EMClient client : new EMClient[] {EMClient.getInstance(), phone}) {
            if (client != null) {
                // Every conversation of each client is deleted before logout, so the next test
                // starts with empty conversation lists.
                for (String chat : client.chatManager().getAllConversations().keySet()) {
                    client.chatManager().deleteConversation(chat, true);
                }
                client.logout(false);
            }
        }
        TestHost.clearProcessState();
    }

    @Test
    public void textsGoBothWaysBetweenTheMemberAndHisFather() throws Exception {
        String me = String.valueOf(HelpSession.login("13800000061"));
        // The father is only created on the server, not logged in on the app. His user id is also
        // his chat id.
        String father = String.valueOf(HelpSession.user("13800000062").getInt("user_id"));
        // The father's client is created and logged in before any screen opens, so he can send
        // first.
        phone = EMClient.anotherDevice(RuntimeEnvironment.getApplication());
        phone.login(father, "", null);
        ChatActivity chat = fathersTextOpensTheChat(me);
        View messages = chat.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(messages, "周末回家吃饭吗") != null);

        // The chat layout's child 1 is taken as the input bar: its child 0 is the text field and
        // its child 1 the send button.
        ViewGroup bar = (ViewGroup) ((ChatFragment) chat.getSupportFragmentManager().findFragmentByTag("chat")).getChatLayout().getChildAt(1);
        ((TextView) bar.getChildAt(0)).setText("回，周六到");
        bar.getChildAt(1).performClick();
        Screens.until(() -> Screens.findText(messages, "回，周六到") != null);
        EMConversation onPhone = phone.chatManager().getConversation(me);
        // The member's answer reached the father's client. It counts as unread there because
        // nothing on that client reads it.
        assertEquals("回，周六到", ((EMTextMessageBody) onPhone.getLastMessage().getBody()).getMessage());
        assertEquals(1, onPhone.getUnreadMsgCount());

        send(me, "好，等你");
        Screens.until(() -> Screens.findText(messages, "好，等你") != null);
        // The member's conversation has no unread messages because the chat was open when the
        // father's second text arrived.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(father).getUnreadMsgCount());
        KpScreens.shot(chat, "chat-both-ways");
        // Detaches the open chat from incoming messages before the after hook clears the
        // conversations.
        leave(chat);
    }

    @Test
    public void theFathersGroupChatsAndShowsItsMembers() throws Exception {
        String me = String.valueOf(HelpSession.login("13800000061"));
        String father = String.valueOf(HelpSession.user("13800000062").getInt("user_id"));
        phone = EMClient.anotherDevice(RuntimeEnvironment.getApplication());
        phone.login(father, "", null);
        // The father's group (nothing in the app makes one): in the chat and on the server.
        String chatGroup = phone.groupManager().createGroup("周家群", "", new String[] {me}, "", null).getGroupId();
        // The server row ties the group to the chat group through hx_groupid. The two member rows
        // below are what the details screen lists.
        Object group = Store.add("help_groups", Store.record("name", "周家群", "cover", "", "owner_id", father, "hx_groupid", chatGroup)).get("id");
        Store.add("help_group_members", Store.record("group_id", group, "member_id", father));
        Store.add("help_group_members", Store.record("group_id", group, "member_id", me));
        KpHomeActivity home = Screens.familyHome();
        // familyHome returns before the member's chat login is done, so this wait comes before any
        // chat action.
        Screens.until(() -> me.equals(EMClient.getInstance().getCurrentUser()));

        ChatActivity chat = groupChat(home, "周家群");
        View messages = chat.getWindow().getDecorView();
        ViewGroup bar = (ViewGroup) ((ChatFragment) chat.getSupportFragmentManager().findFragmentByTag("chat")).getChatLayout().getChildAt(1);
        ((TextView) bar.getChildAt(0)).setText("大家好");
        bar.getChildAt(1).performClick();
        Screens.until(() -> Screens.findText(messages, "大家好") != null);
        // The member's hello is the father's single unread group message.
        assertEquals(1, phone.chatManager().getConversation(chatGroup).getUnreadMsgCount());
        EMMessage hello = EMMessage.createTxtSendMessage("欢迎", chatGroup);
        // The chat type makes this a group message, so it lands in the group conversation the open
        // chat shows.
        hello.setChatType(EMMessage.ChatType.GroupChat);
        phone.chatManager().sendMessage(hello);
        Screens.until(() -> Screens.findText(messages, "欢迎") != null);

        GroupDetailActivity details = groupDetails(chat);
        View detail = details.getWindow().getDecorView();
        // Members are listed by phone number. 群聊消息（2） counts the two member rows put into Store.
        Screens.until(() -> Screens.findText(detail, "13800000062") != null);
        assertNotNull(Screens.findText(detail, "13800000061"));
        assertNotNull(Screens.findText(detail, "群聊消息（2）"));
        KpScreens.shot(details, "group-details");
    }

    @Test
    public void aGroupWhoseChatIdIsPastTheIntRangeShowsItsMembers() throws Exception {
        String me = String.valueOf(HelpSession.login("13800000061"));
        String father = String.valueOf(HelpSession.user("13800000062").getInt("user_id"));
        // The chat's group ids run to fifteen digits, as the create answer's Long allows.
        Object group = Store.add("help_groups", Store.record("name", "周家群", "cover", "", "owner_id", father, "hx_groupid", 178231945814017L)).get("id");
        Store.add("help_group_members", Store.record("group_id", group, "member_id", father));
        Store.add("help_group_members", Store.record("group_id", group, "member_id", me));
        // The id extra is the fifteen-digit chat group id as a string. The details screen has to
        // match it to the Store row's long hx_groupid.
        GroupDetailActivity details = Screens.start(GroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("id", "178231945814017"));
        View detail = details.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(detail, "13800000062") != null);
        assertNotNull(Screens.findText(detail, "13800000061"));
        assertNotNull(Screens.findText(detail, "群聊消息（2）"));
    }

    @Test
    public void theGroupChatsAreAllListedAgainOnceTheSearchIsCleared() throws Exception {
        int me = HelpSession.login("13800000061");
        for (String name : new String[] {"周家群", "同学群"}) {
            // Each group's name is reused as its chat id. No chat group is created, because this
            // test only checks the list's filtering.
            Object group = Store.add("help_groups", Store.record("name", name, "cover", "", "owner_id", me, "hx_groupid", name)).get("id");
            Store.add("help_group_members", Store.record("group_id", group, "member_id", me));
        }
        KpGroupChatActivity groups = Screens.start(KpGroupChatActivity.class, null);
        View list = groups.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(list, "同学群") != null);
        Screens.type(groups, R.id.input_keyword_cet, "周家");
        // Typing 周家 must hide 同学群 while 周家群 stays listed.
        Screens.until(() -> Screens.findText(list, "同学群") == null && Screens.findText(list, "周家群") != null);
        Screens.type(groups, R.id.input_keyword_cet, "");
        // Clearing the field must bring 同学群 back.
        Screens.until(() -> Screens.findText(list, "同学群") != null);
    }

    @Test
    public void theGiftBooksTextReachesTheChosenFather() throws Exception {
        int meId = HelpSession.login("13800000061");
        String me = String.valueOf(meId);
        String father = String.valueOf(HelpSession.user("13800000062").getInt("user_id"));
        // This relation row is what makes the father selectable among the relatives in the contact
        // picker.
        Store.add("help_relations", Store.record("user_id", meId, "member_id", Integer.parseInt(father), "relation_name", "父亲"));
        phone = EMClient.anotherDevice(RuntimeEnvironment.getApplication());
        phone.login(father, "", null);
        KpHomeActivity home = Screens.familyHome();
        Screens.until(() -> me.equals(EMClient.getInstance().getCurrentUser()));
        Screens.tap(home, R.id.kp_home_tab_five);
        // A short idle lets the tab switch settle before its entry is tapped.
        Screens.idle(100);
        Screens.tap(home, R.id.my_cl_1);
        View menu = Screens.next(GnyyActivity.class).getWindow().getDecorView();
        Screens.until(() -> Screens.findText(menu, "礼薄") != null);
        ((View) Screens.findText(menu, "礼薄").getParent()).performClick();
        LibuAct books = Screens.next(LibuAct.class);
        Screens.tap(books, R.id.radio3);
        Screens.type(books, R.id.fabu_content, "五月一日婚礼，请来喝喜酒");
        Screens.tap(books, R.id.fabu);
        // Sending before a recipient is chosen is refused with this toast and sends nothing.
        assertEquals("请选择发送人", Screens.toast());

        Screens.tap(books, R.id.layout_send);
        SelectContactActivity pick = Screens.next(SelectContactActivity.class);
        View contacts = pick.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(contacts, "13800000062") != null);
        Screens.tap(pick, R.id.tvRight);
        // Confirming with no one ticked is refused too, and the picker stays open.
        assertEquals("没有选择联系人", Screens.toast());
        tapRow(Screens.findText(contacts, "13800000062"));
        Screens.tap(pick, R.id.tvRight);
        // Hands the picker's choice back to the gift book screen, which can then send.
        KpScreens.returnTo(books, pick);
        Screens.tap(books, R.id.fabu);
        // Waiting for the completion toast ensures the send has finished before the father's
        // client is read.
        Screens.until(() -> "发送完成！".equals(Screens.toast()));
        EMConversation onPhone = phone.chatManager().getConversation(me);
        assertEquals("五月一日婚礼，请来喝喜酒", ((EMTextMessageBody) onPhone.getLastMessage().getBody()).getMessage());
        KpScreens.shot(books, "gift-book-sent");
    }

    @Test
    public void theChatsDetailsShowTheFatherAndClearTheHistory() throws Exception {
        String me = String.valueOf(HelpSession.login("13800000061"));
        String father = String.valueOf(HelpSession.user("13800000062").getInt("user_id"));
        phone = EMClient.anotherDevice(RuntimeEnvironment.getApplication());
        phone.login(father, "", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatActivity chat = fathersTextOpensTheChat(me);
        ((ViewGroup) chat.findViewById(R.id.title_bar_message)).getChildAt(2).performClick();
        ChatDetailActivity details = Screens.next(ChatDetailActivity.class);
        // The chat is detached once the details screen is up, as it would be when paused behind
        // that screen.
        leave(chat);
        View detail = details.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(detail, "13800000062") != null);

        assertEquals("举报", ((TextView) ((ViewGroup) details.findViewById(R.id.linearLayoutjubao)).getChildAt(0)).getText().toString());
        // A touch in the middle of the 清空聊天记录 row opens a ConfirmDialog. Its right view confirms,
        // and the conversation with the father must then be gone from the member's client.
        KpScreens.touch(KpScreens.find(detail, "清空聊天记录"), 0.5f, 0.5f);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getRightView().performClick();
        assertFalse(EMClient.getInstance().chatManager().getAllConversations().containsKey(father));
        KpScreens.shot(details, "chat-details");
    }

    @Test
    public void doNotDisturbTurnedOffStaysOff() throws Exception {
        HelpSession.login("13800000061");
        String father = String.valueOf(HelpSession.user("13800000062").getInt("user_id"));
        // The same intent is used three times to open fresh ChatDetailActivity instances. The
        // first tap on iv_1 happens on a throwaway instance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("id", father);
        Screens.tap(Screens.start(ChatDetailActivity.class, intent), R.id.iv_1);
        ChatDetailActivity details = Screens.start(ChatDetailActivity.class, intent);
        // A new instance shows iv_1 selected, so the first tap's setting was kept beyond its
        // screen.
        assertTrue(details.findViewById(R.id.iv_1).isSelected());
        Screens.tap(details, R.id.iv_1);
        // Turning it off must survive a new instance too.
        assertFalse(Screens.start(ChatDetailActivity.class, intent).findViewById(R.id.iv_1).isSelected());
    }

    @Test
    public void theMembersGroupIsHandedToTheFather() throws Exception {
        String me = String.valueOf(HelpSession.login("13800000061"));
        String father = String.valueOf(HelpSession.user("13800000062").getInt("user_id"));
        phone = EMClient.anotherDevice(RuntimeEnvironment.getApplication());
        phone.login(father, "", null);
        KpHomeActivity home = Screens.familyHome();
        Screens.until(() -> me.equals(EMClient.getInstance().getCurrentUser()));
        // ownGroup runs after the member's chat login, so createGroup runs on the logged-in
        // default client and the member owns the chat group.
        Map<String, Object> group = ownGroup(me, father);
        GroupDetailActivity details = groupDetails(groupChat(home, "我的家"));
        // The transfer row is tapped only once it is shown.
        Screens.until(() -> details.findViewById(R.id.qunzhu_ll).getVisibility() == View.VISIBLE);
        Screens.tap(details, R.id.qunzhu_ll);
        SelectGroupContactActivity pick = Screens.next(SelectGroupContactActivity.class);
        View members = pick.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(members, "13800000062") != null);
        tapRow(Screens.findText(members, "13800000062"));
        Screens.tap(pick, R.id.tvRight);
        KpScreens.returnTo(details, pick);
        // Polls the record that ownGroup got back from Store until its owner_id is the father's
        // id.
        Screens.until(() -> father.equals(String.valueOf(group.get("owner_id"))));
        // The chat group's owner on the father's client changed as well.
        assertEquals(father, phone.groupManager().getGroup((String) group.get("hx_groupid")).getOwner());
        KpScreens.shot(details, "group-owner-handed");
    }

    @Test
    public void theMembersGroupTakesInHisBrother() throws Exception {
        int meId = HelpSession.login("13800000061");
        String me = String.valueOf(meId);
        String father = String.valueOf(HelpSession.user("13800000062").getInt("user_id"));
        // The brother is created on the server only; his relation row below makes him selectable.
        String brother = String.valueOf(HelpSession.user("13800000063").getInt("user_id"));
        Store.add("help_relations", Store.record("user_id", meId, "member_id", Integer.parseInt(father), "relation_name", "父亲"));
        Store.add("help_relations", Store.record("user_id", meId, "member_id", Integer.parseInt(brother), "relation_name", "哥哥"));
        KpHomeActivity home = Screens.familyHome();
        Screens.until(() -> me.equals(EMClient.getInstance().getCurrentUser()));
        Object group = ownGroup(me, father).get("id");
        GroupDetailActivity details = groupDetails(groupChat(home, "我的家"));
        View detail = details.getWindow().getDecorView();

        addMember(details, "13800000062");
        // The father is already in the group, so choosing him is refused with this toast.
        assertEquals("您选择的成员已经存在，请重新选择", Screens.toast());
        addMember(details, "13800000063");
        Screens.until(() -> Screens.findText(detail, "13800000063") != null);
        // 群聊消息（3） and the three Store rows show that the brother joined the member and the father.
        assertNotNull(Screens.findText(detail, "群聊消息（3）"));
        assertEquals(3, Store.where("help_group_members", m -> group.equals(m.get("group_id"))).size());
        KpScreens.shot(details, "group-member-added");
    }

    @Test
    public void theGroupsQrCodeNamesTheGroup() throws Exception {
        String me = String.valueOf(HelpSession.login("13800000061"));
        String father = String.valueOf(HelpSession.user("13800000062").getInt("user_id"));
        KpHomeActivity home = Screens.familyHome();
        Screens.until(() -> me.equals(EMClient.getInstance().getCurrentUser()));
        // Another group first, so the user's and the group's ids differ.
        Store.add("help_groups", Store.record("name", "老家", "cover", "", "owner_id", father));
        Object group = ownGroup(me, father).get("id");
        // With the ids apart, the QR text can only match the group id and not the user id by
        // chance.
        assertFalse(me.equals(String.valueOf(group)));
        GroupDetailActivity details = groupDetails(groupChat(home, "我的家"));
        Screens.until(() -> Screens.findText(details.getWindow().getDecorView(), "13800000062") != null);
        Screens.tap(details, R.id.qunerweima_ll);
        GroupSecondMaActivity qr = Screens.next(GroupSecondMaActivity.class);
        // The image url is set once the QR code is ready. qrText decodes it.
        Screens.until(() -> !qr.getImageUrl().isEmpty());
        assertNotNull(((ImageView) qr.findViewById(R.id.imageView)).getDrawable());
        assertEquals(String.valueOf(group), RelativeRemovedAndQrCodeTest.qrText(qr.getImageUrl()));
        // The code drawn on the screen names the group too.
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // The screen's bitmap is decoded with ZXing: its ARGB pixels feed an RGBLuminanceSource,
        // HybridBinarizer turns them to black and white, and QRCodeReader reads the text.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels);
        assertEquals(String.valueOf(group), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        KpScreens.shot(qr, "group-qrcode");
    }

    /** The owner's add cell after the group's members, the relative chosen, the choice handed back. */
    private static void addMember(GroupDetailActivity details, String name) throws Exception {
        RecyclerView grid = details.findViewById(R.id.recyclerView);
        BaseBinderAdapter cells = (BaseBinderAdapter) grid.getAdapter();
        // Waits until the last data item is a String, which is the add cell after the member
        // items, and every item has a child view. Only then is the last child the add cell.
        Screens.until(() -> cells.getData().size() > 0 && cells.getData().get(cells.getData().size() - 1) instanceof String
                && grid.getChildCount() == cells.getData().size());
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        SelectContactActivity pick = Screens.next(SelectContactActivity.class);
        View contacts = pick.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(contacts, name) != null);
        tapRow(Screens.findText(contacts, name));
        Screens.tap(pick, R.id.tvRight);
        KpScreens.returnTo(details, pick);
    }

    /** The member's own group with the others (nothing in the app makes one): in the chat and on the server. */
    private static Map<String, Object> ownGroup(String me, String... others) throws Exception {
        // The default client creates the chat group, so the logged-in member owns it and the
        // others join as members.
        String chatGroup = EMClient.getInstance().groupManager().createGroup("我的家", "", others, "", null).getGroupId();
        // The server row names the member as owner. The member rows that follow are the member
        // first, then each of the others.
        Map<String, Object> group = Store.add("help_groups", Store.record("name", "我的家", "cover", "", "owner_id", me, "hx_groupid", chatGroup));
        Store.add("help_group_members", Store.record("group_id", group.get("id"), "member_id", me));
        for (String other : others) {
            Store.add("help_group_members", Store.record("group_id", group.get("id"), "member_id", other));
        }
        return group;
    }

    /** From the family home's contacts, the group chat's row opens its chat. */
    private static ChatActivity groupChat(KpHomeActivity home, String name) throws Exception {
        Screens.tap(home, R.id.kp_home_tab_four);
        // The group entry shows only after the contacts tab has set up its views, so the test
        // waits for it first.
        Screens.until(() -> home.findViewById(R.id.tvGroup) != null);
        Screens.tap(home, R.id.tvGroup);
        View groups = Screens.next(KpGroupChatActivity.class).getWindow().getDecorView();
        Screens.until(() -> Screens.findText(groups, name) != null);
        // The row is found by the group's name and tapped through its clickable ancestor.
        tapRow(Screens.findText(groups, name));
        return Screens.next(ChatActivity.class);
    }

    /** The chat's title bar opens the group's details. */
    private static GroupDetailActivity groupDetails(ChatActivity chat) throws Exception {
        ((ViewGroup) chat.findViewById(R.id.title_bar_message)).getChildAt(2).performClick();
        // Child 2 of the title bar opens the group's details screen.
        return Screens.next(GroupDetailActivity.class);
    }

    /** The chat goes behind the next screen (paused): it no longer reads what arrives. */
    private static void leave(ChatActivity chat) {
        // Removing the chat fragment as a message listener stops it reading new arrivals, as a
        // paused chat would.
        EMClient.getInstance().chatManager().removeMessageListener((ChatFragment) chat.getSupportFragmentManager().findFragmentByTag("chat"));
    }

    /** Taps the list row that holds the text. */
    private static void tapRow(View text) {
        View row = text;
        // Climbs from the text to the nearest view with a click listener. If the text itself has
        // one, it is tapped directly.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** From the start page to the messages tab, where the father's text (sent from his phone) opens his chat. */
    private ChatActivity fathersTextOpensTheChat(String me) throws Exception {
        KpHomeActivity home = Screens.familyHome();
        Screens.until(() -> me.equals(EMClient.getInstance().getCurrentUser()));
        // The father's text is sent before the messages tab opens, so the conversation list builds
        // with one unread message.
        send(me, "周末回家吃饭吗");
        Screens.tap(home, R.id.kp_home_tab_four);
        View conversations = home.getWindow().getDecorView();
        // The row is titled with the father's name (his chat id is his user id).
        Screens.until(() -> Screens.findText(conversations, "13800000062 (1)\n周末回家吃饭吗") != null);
        // The row's title text is clicked to open the father's chat.
        Screens.findText(conversations, "13800000062 (1)\n周末回家吃饭吗").performClick();
        return Screens.next(ChatActivity.class);
    }

    /** The father's phone sends the text to the member. */
    private void send(String me, String text) {
        // The text is addressed to the member's user id, which is also his chat id.
        phone.chatManager().sendMessage(EMMessage.createTxtSendMessage(text, me));
    }
}
