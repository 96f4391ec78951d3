/*
 * Drives the app's group-chat screens under Robolectric against the backend that BackendRunner
 * provides: a group is made from the message list's "+" menu, then its chat, renaming, member
 * removal, being kicked, notices, red packets, member search and forwarding are checked. Before
 * each test, logIn registers two peers with open IM clients, logs the device in as a third member
 * and makes both peers its contacts, so the picker offers exactly two people. Most tests start
 * with createGroup and find the group's conversation id through the local group row named by
 * ChatGroupAct's "groupId" extra. The peers' clients then check what the IM server holds.
 * ChatScreens.waitFor and idle run the main looper so callbacks and server answers arrive, and
 * ChatScreens.pause clears the one-tap-a-second guard before each tap that must get through.
 */
package com.kp5000.Main.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.ContactsDialogAct;
import com.kp5000.Main.activity.ContactsFindAct;
import com.kp5000.Main.activity.GroupInfoAct;
import com.kp5000.Main.activity.GroupMemberFindAct;
import com.kp5000.Main.activity.GroupMembersAct;
import com.kp5000.Main.activity.GroupNotiveActivity;
import com.kp5000.Main.activity.GroupNumAct;
import com.kp5000.Main.activity.GroupNotiveEditorActivity;
import com.kp5000.Main.activity.GroupNotiveItemInfoActivity;
import com.kp5000.Main.activity.me.InfoEditAct;
import com.kp5000.Main.activity.chat.redpacket.RedPacketInfo;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.knotification.activity.MessageListAct;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.dmo.DMOFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** A group made from the message list, its chat, its info screen and a member removed from it. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatTest {

    /**
     * Peers registered in logIn, each with its own open IM client; tests use them to read what the
     * server holds and to act in the group as the other side.
     */
    private ChatPeer li;
    private ChatPeer zhang;
    /**
     * Member id the device is logged in as, returned by ChatPeer.logIn and used as the owner of
     * both contact rows.
     */
    private int me;

    @Before
    public void logIn() throws Exception {
        // The peers are registered before the device logs in, and friendOf runs last because it
        // needs the logged-in id as the contact owner.
        li = ChatPeer.register("13900000002", "李", "娜");
        zhang = ChatPeer.register("13900000003", "张", "强");
        me = ChatPeer.logIn("13900000001", "王", "伟");
        // These two contact rows are what the group picker lists; createGroup asserts a count of 2
        // on that list.
        li.friendOf(me);
        zhang.friendOf(me);
    }

    @After
    public void clearProcessState() throws Exception {
        // Runs after every test, whatever its outcome.
        TestHost.clearProcessState();
    }

    /** From the notice tab's message list, its "+" menu: pick the two friends, the group chat opens. */
    private ChatGroupAct createGroup() throws Exception {
        // The tab tap below must pass ClickUtils' one-tap-a-second guard, so the guard is cleared
        // first, and again before each later tap.
        ChatScreens.pause();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(2).performClick();
        // The message list is opened only once the app has set App.imClient.
        ChatScreens.waitFor(() -> App.imClient != null);
        ChatScreens.pause();
        MessageListAct messages = ChatScreens.tap(main, R.id.rl_message, MessageListAct.class);
        messages.findViewById(R.id.add_btn).performClick();
        // The latest dialog is the "+" menu; its linearLayout1 row opens the contact picker, which
        // next checks is ContactsFindAct.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.linearLayout1).performClick();
        ContactsFindAct find = ChatScreens.next(messages, ContactsFindAct.class);
        // The picker's ListView sits somewhere inside sl_constact_find; first searches the view
        // tree for it.
        ListView people = first(find.findViewById(R.id.sl_constact_find), ListView.class);
        assertEquals(2, people.getAdapter().getCount());
        // Rows 0 and 1 are the two friends from logIn; both are picked, so the group has three
        // members with the device's own.
        people.performItemClick(null, 0, 0);
        people.performItemClick(null, 1, 1);
        View create = find.findViewById(R.id.saveTextView);
        assertTrue(create.isEnabled());
        create.performClick();
        // The group chat opens with a "groupId" extra that the tests use to look up the local
        // group row.
        return ChatScreens.next(find, ChatGroupAct.class);
    }

    @Test
    public void aGroupIsMadeAndChatsWithBothMembers() throws Exception {
        ChatGroupAct chat = createGroup();
        // The chat's message adapter is set only after the screen has loaded, so the sends below
        // wait for it.
        ChatScreens.waitFor(() -> ((ListView) chat.findViewById(R.id.lv_chat_msg)).getAdapter() != null);
        // getIntExtra falls back to 0 when the extra is absent, which would look up a group that
        // does not exist.
        Group group = DMOFactory.getGroupDMO().getLocalGroup(chat.getIntent().getIntExtra("groupId", 0));
        AVIMConversation theirs = li.client.getConversation(group.conversationId);
        // With a null callback nothing reports completion, so idle gives the fetch time to land
        // before getMembers is read.
        theirs.fetchInfoInBackground(null);
        ChatScreens.idle();
        // Members come back as strings, so the three ids are turned into strings and compared as
        // sets, ignoring order.
        assertEquals(new HashSet<>(Arrays.asList(String.valueOf(me), String.valueOf(li.id), String.valueOf(zhang.id))),
                new HashSet<>(theirs.getMembers()));
        assertEquals("群聊", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
        // The member count next to the title: the device's member plus the two picked friends.
        assertEquals("(3)", ((TextView) chat.findViewById(R.id.tv_num)).getText().toString());

        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("大家好");
        // The text set in the input just above is sent through the app's own send button.
        chat.findViewById(R.id.btn_chat_send).performClick();
        // BooleanSupplier cannot throw checked exceptions, so the failure of messages is rethrown
        // unchecked; messages itself waits on zhang's query, inside this outer wait.
        ChatScreens.waitFor(() -> {
            try {
                return zhang.messages(group.conversationId).size() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("大家好", ((AVIMTextMessage) zhang.messages(group.conversationId).get(0)).getText());
        AVIMTextMessage answer = new AVIMTextMessage();
        answer.setText("你好");
        // The answer carries a msgSender attribute in the same form as the group's sent messages.
        answer.setAttrs(Collections.<String, Object>singletonMap("msgSender", "李娜"));
        li.send(group.conversationId, answer);
        ListView list = chat.findViewById(R.id.lv_chat_msg);
        // Two rows are expected: the device's own message first, then li's answer at index 1.
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("你好", ((ChatMsgEntity) list.getAdapter().getItem(1)).text);
        // Written to target/group-chat.png for viewing; it asserts nothing.
        ChatScreens.shot(chat, "group-chat");
    }

    @Test
    public void theOwnerRenamesTheGroupAndRemovesAMember() throws Exception {
        ChatGroupAct chat = createGroup();
        int groupId = chat.getIntent().getIntExtra("groupId", 0);
        // The conversation id is read now so the server side can be checked after the rename.
        String conversationId = DMOFactory.getGroupDMO().getLocalGroup(groupId).conversationId;
        ChatScreens.pause();
        GroupInfoAct info = ChatScreens.tap(chat, R.id.iv_group_info, GroupInfoAct.class);
        ChatScreens.pause();
        // info_item1 starts InfoEditAct for a result; forResult takes that start off both of the
        // host's lists so the next lookup does not find it again.
        info.findViewById(R.id.info_item1).performClick();
        Intent rename = ChatScreens.forResult(info);
        // The editor is built from the captured intent, because Robolectric does not start a
        // screen that another screen asks for.
        InfoEditAct edit = Robolectric.buildActivity(InfoEditAct.class, rename).setup().get();
        ((EditText) edit.findViewById(R.id.editText)).setText("一家人");
        edit.findViewById(R.id.save).performClick();
        // The editor's result is handed back to the info screen by hand, as the platform would do
        // on return.
        shadowOf(info).receiveResult(rename, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The info screen updates textItem1 only after the server accepts the new name, so the
        // check waits for it.
        ChatScreens.waitFor(() -> "一家人".equals(((TextView) info.findViewById(R.id.textItem1)).getText().toString()));
        assertEquals("一家人", ((TextView) info.findViewById(R.id.textItem1)).getText().toString());
        ChatScreens.shot(info, "group-info");
        li.client.getConversation(conversationId).fetchInfoInBackground(null);
        ChatScreens.idle();
        // Read through li's client, this shows that the rename reached the IM server and not only
        // the device.
        assertEquals("一家人", li.client.getConversation(conversationId).getName());

        // The member count opens the members; a name narrows them.
        ChatScreens.pause();
        GroupNumAct all = ChatScreens.tap(info, R.id.ll_group_num, GroupNumAct.class);
        GridView grid = all.findViewById(R.id.GridView);
        // All three members are shown before any search.
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) all.findViewById(R.id.searchEditText_group_find)).setText("张");
        // Asserted right after setText, so the filter is applied without waiting; only one member
        // matches the typed character.
        assertEquals(1, grid.getAdapter().getCount());

        // The owner's member management removes 张强 from the conversation.
        ChatScreens.pause();
        info.findViewById(R.id.ll_group).performClick();
        Intent manage = ChatScreens.forResult(info);
        GroupMembersAct members = Robolectric.buildActivity(GroupMembersAct.class, manage).setup().get();
        // Each row's item is a Member, and the row whose id equals zhang.id is selected for
        // removal.
        ListView list = first(members.findViewById(R.id.ssc_layout), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((com.kp5000.Main.db.model.Member) list.getAdapter().getItem(i)).id == zhang.id) {
                list.performItemClick(null, i, i);
            }
        }
        members.findViewById(R.id.saveTextView).performClick();
        // The delete confirmation dialog's pop_del_del button confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_del_del).performClick();
        // As with the rename, the management screen's result is handed back to the info screen by
        // hand.
        shadowOf(info).receiveResult(manage, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        // The local group keeps member ids in mbIds; the wait ends once the entry formed by
        // zhang's id and a trailing "|" is gone.
        ChatScreens.waitFor(() -> !DMOFactory.getGroupDMO().getLocalGroup(groupId).mbIds.contains(zhang.id + "|"));
        AVIMConversation conversation = li.client.getConversation(conversationId);
        conversation.fetchInfoInBackground(null);
        ChatScreens.idle();
        // Two members remain on the server, and zhang is not among them.
        assertEquals(2, conversation.getMembers().size());
        assertTrue(!conversation.getMembers().contains(String.valueOf(zhang.id)));
    }

    @Test
    public void aRemovedMemberIsToldAndTheGroupChatCloses() throws Exception {
        ChatGroupAct chat = createGroup();
        String conversationId = DMOFactory.getGroupDMO().getLocalGroup(chat.getIntent().getIntExtra("groupId", 0)).conversationId;
        // Another member removes the logged-in member (in the stand-in anyone may kick).
        li.client.getConversation(conversationId).kickMembers(Collections.singletonList(String.valueOf(me)),
                new AVIMConversationCallback() {
                    // The callback is left empty; the test judges the kick only by the group chat
                    // finishing on the device.
                    @Override
                    public void done(AVIMException e) {
                    }
                });
        // The chat reacts to its own member being removed by finishing; the wait fails after about
        // 20 seconds if it never does.
        ChatScreens.waitFor(chat::isFinishing);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theOwnersNoticeIsPublishedReadAndDeleted() throws Exception {
        ChatGroupAct chat = createGroup();
        String conversationId = DMOFactory.getGroupDMO().getLocalGroup(chat.getIntent().getIntExtra("groupId", 0)).conversationId;
        ChatScreens.pause();
        GroupInfoAct info = ChatScreens.tap(chat, R.id.iv_group_info, GroupInfoAct.class);
        // The info screen first shows its empty-notice view, confirming the group starts with no
        // notices.
        ChatScreens.waitFor(() -> info.findViewById(R.id.tv_notice_empty).getVisibility() == View.VISIBLE);
        ChatScreens.pause();
        GroupNotiveActivity notices = ChatScreens.tap(info, R.id.ll_notice, GroupNotiveActivity.class);
        ChatScreens.pause();
        GroupNotiveEditorActivity editor = ChatScreens.tap(notices, R.id.iv_base_righ_title, GroupNotiveEditorActivity.class);

        // Publishing shows only once the title has 4 and the text 15 characters.
        View publish = editor.findViewById(R.id.rl_base_righ_title);
        ((EditText) editor.findViewById(R.id.deleteEditView)).setText("聚餐");
        ((EditText) editor.findViewById(R.id.et_content)).setText("周六晚上六点在老地方聚餐，大家准时到。");
        // "聚餐" is 2 characters, under the 4 the title needs, so publish stays hidden even though
        // the 19-character text is long enough.
        assertEquals(View.GONE, publish.getVisibility());
        ((EditText) editor.findViewById(R.id.deleteEditView)).setText("周末聚餐通知");
        // "周末聚餐通知" has 6 characters, so both limits are met and publish appears.
        assertEquals(View.VISIBLE, publish.getVisibility());
        ChatScreens.pause();
        publish.performClick();
        ChatScreens.waitFor(editor::isFinishing);
        // Only one notice has been published, so it is the first row of kp_group_notices.
        Map<String, Object> kept = Store.rows("kp_group_notices").get(0);
        assertEquals("周末聚餐通知", kept.get("title"));
        assertEquals(conversationId, kept.get("conversationId"));

        // 李娜 reads it on her device; the owner's details show one reader, then the owner deletes it.
        KpSession.post("api/notice/group_notice_detail.htm", "token=" + li.token + "&conversationId=" + conversationId
                + "&groupNoticeId=" + kept.get("id"));
        // li has read the notice through the server API with li's own token, as another device
        // would; the owner's list now shows the notice as an item row.
        RecyclerView list = notices.findViewById(R.id.recycleView);
        ChatScreens.waitFor(() -> list.findViewById(R.id.ll_item) != null);
        ChatScreens.pause();
        list.findViewById(R.id.ll_item).performClick();
        GroupNotiveItemInfoActivity details = ChatScreens.next(notices, GroupNotiveItemInfoActivity.class);
        TextView readers = details.findViewById(R.id.tv_member_number);
        // The reader count comes from the server and reflects li's single read.
        ChatScreens.waitFor(() -> "1人已读".equals(readers.getText().toString()));
        assertEquals("1人已读", readers.getText().toString());
        ChatScreens.shot(details, "group-notice");
        ChatScreens.pause();
        details.findViewById(R.id.iv_base_righ_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_del_del).performClick();
        // Confirming in the delete dialog closes the details screen, and the server's notice table
        // ends up empty.
        ChatScreens.waitFor(details::isFinishing);
        assertTrue(Store.rows("kp_group_notices").isEmpty());
    }

    /** A notice whose picture fails to go up: the wait ends, nothing is published, the editor stays to try again. */
    @Test
    public void aNoticeWhosePictureFailsToGoUpEndsTheWait() throws Exception {
        // The editor is opened directly, for a conversation id that no group here uses, as a new
        // notice.
        Intent open = new Intent().putExtra("conversationId", "group1").putExtra("type", "new_groupNotive");
        GroupNotiveEditorActivity editor = Robolectric.buildActivity(GroupNotiveEditorActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.deleteEditView)).setText("周末聚餐通知");
        ((EditText) editor.findViewById(R.id.et_content)).setText("周六晚上六点在老地方聚餐，大家准时到。");
        // The picked picture's compressed copy is gone by the time it goes up.
        String gone = new File(editor.getCacheDir(), "notice.jpg").getPath();
        // The picture path points into the cache dir but no file is ever written there, so the
        // upload that publishing starts cannot read it.
        editor.onPhotoCompress(new ArrayList<>(Collections.singletonList(gone)),
                new ArrayList<>(Collections.singletonList(new PhotoModel(gone, 64, 48))));
        ChatScreens.pause();
        editor.findViewById(R.id.rl_base_righ_title).performClick();
        // Publishing shows a wait dialog; the test needs it to close on failure rather than stay
        // up.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        ChatScreens.waitFor(() -> !wait.isShowing());
        assertEquals("图片上传失败，请重试！", ChatScreens.toast());
        // The editor stays open so the user can try again, and nothing reaches the server.
        assertFalse(editor.isFinishing());
        assertTrue(Store.rows("kp_group_notices").isEmpty());
    }

    @Test
    public void aPacketSentIntoTheGroupIsOpenedOnce() throws Exception {
        ChatGroupAct chat = createGroup();
        String conversationId = DMOFactory.getGroupDMO().getLocalGroup(chat.getIntent().getIntExtra("groupId", 0)).conversationId;
        // 李娜 sends two shares of 1 yuan into the group from her device.
        Store.find("kp_members", "id", li.id).put("balance", 3.0);
        // The balance was set to 3.0 just above, which covers the 2 shares of 1 that li sends; the
        // answer's id names the packet.
        org.json.JSONObject sent = KpSession.post("api/re/send_red_envelope2.htm", "token=" + li.token
                + "&type=1&num=2&unitAmount=1&amount=2&remark=大吉大利");
        // These attributes mark the text message as a group red-packet notice pointing at li's
        // packet.
        Map<String, Object> notice = new HashMap<>();
        notice.put("noticeType", 2);
        notice.put("packetId", sent.getInt("id"));
        notice.put("sendMbId", li.id);
        notice.put("packetType", 1);
        notice.put("sendType", "group");
        AVIMTextMessage packet = new AVIMTextMessage();
        packet.setText("大吉大利");
        packet.setAttrs(notice);
        li.send(conversationId, packet);
        ListView list = chat.findViewById(R.id.lv_chat_msg);
        // The packet is the only message in the new group, so one row is expected.
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        // The extra idle lets the list lay out its child row before getChildAt(0) is read.
        ChatScreens.idle();
        assertEquals("[红包] 大吉大利", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chat_text)).getText().toString());

        // Tapping it takes a share on the server; the details show the grab.
        ChatScreens.pause();
        // The row's own view is passed to the click because the packet row is looked up from it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        RedPacketInfo info = ChatScreens.next(chat, RedPacketInfo.class);
        TextView taken = info.findViewById(R.id.textView_number);
        ChatScreens.waitFor(() -> taken.getText().length() > 0);
        // One of the two shares, 1.00 of the 2.00 total, has been taken.
        assertEquals("已经领取 1/2 个  共 1.00/2.00 元", taken.getText().toString());
        assertEquals("1.0", ((TextView) info.findViewById(R.id.tv_redpacket_money)).getText().toString());
        // The grabbed share of 1 shows up in the logged-in member's balance on the server.
        assertEquals(1.0, (Double) Store.find("kp_members", "id", me).get("balance"), 0.001);
        ChatScreens.shot(info, "group-red-packet");

        // Opened again: the server gives no second share.
        ChatScreens.pause();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ChatScreens.next(chat, RedPacketInfo.class);
        // On the second tap the server refuses, the app shows a toast, and the balance stays at
        // 1.0.
        assertEquals("红包已经领取过", ChatScreens.toast());
        assertEquals(1.0, (Double) Store.find("kp_members", "id", me).get("balance"), 0.001);
    }

    /** A group whose members this device keeps none of: both member screens search and find nobody. */
    @Test
    public void aSearchAmongMembersNotKeptHereFindsNobody() throws Exception {
        // The stranger is registered on the server only; unlike the peers, no member row for it is
        // kept on this device.
        Map<String, Object> stranger = KpScreens.register("13900000004", "赵六", "1");
        ArrayList<Integer> ids = new ArrayList<>(Collections.singletonList((Integer) stranger.get("id")));
        GroupNumAct all = Robolectric.buildActivity(GroupNumAct.class, new Intent().putExtra("mbIdList", ids)
                .putExtra("num", 1)).setup().get();
        GridView grid = all.findViewById(R.id.GridView);
        ((EditText) all.findViewById(R.id.searchEditText_group_find)).setText("赵");
        // The members screen searches only rows held on this device, so it finds nothing even
        // though the group's only member matches.
        assertEquals(0, grid.getAdapter().getCount());

        GroupMemberFindAct find = Robolectric.buildActivity(GroupMemberFindAct.class, new Intent().putExtra("mbIdList", ids))
                .setup().get();
        ListView list = find.findViewById(R.id.listView_group_find);
        ((EditText) find.findViewById(R.id.searchEditText_group_find)).setText("赵");
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A text forwarded into a group whose row the message list no longer holds is kept under a group conversation. */
    @Test
    public void aTextForwardedIntoAGroupIsKeptUnderAGroupConversation() throws Exception {
        ChatGroupAct chat = createGroup();
        Group group = DMOFactory.getGroupDMO().getLocalGroup(chat.getIntent().getIntExtra("groupId", 0));
        // The message list's row for the group is removed, so the forward has to create a new
        // conversation row.
        DMOFactory.getMessageDOM().delConvers(group.conversationId);
        Intent forward = new Intent().putExtra("group", "group").putExtra("name", group.name).putExtra("connum", "2")
                .putExtra("objectId", group.id).putExtra("conversationId", group.conversationId)
                .putExtra("intent_type", 513).putExtra("forwardtxt", "周末回家吃饭");
        ContactsDialogAct confirm = Robolectric.buildActivity(ContactsDialogAct.class, forward).setup().get();
        // The send below goes through the app's IM client, so the test waits until it is set.
        ChatScreens.waitFor(() -> App.imClient != null);
        confirm.findViewById(R.id.tv_send).performClick();
        // li's client seeing the one message shows the forward reached the group's conversation on
        // the server.
        ChatScreens.waitFor(() -> {
            try {
                return li.messages(group.conversationId).size() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The Convers row is written after the send, so the test waits for it before checking its
        // type and object id.
        ChatScreens.waitFor(() -> DAOFactory.getConversDAO().get(group.conversationId) != null);
        Convers kept = DAOFactory.getConversDAO().get(group.conversationId);
        assertEquals(Convers.ConverTypeEnum.group, kept.type);
        assertEquals(group.id, kept.objectId);
    }

    /**
     * By finger: 消息's "+" menu reads 创建群聊; with two picked, 确定(2) is white on the
     * picker's title bar (drawable/top) and its touch makes the group.
     */
    @Test
    public void plusMenusGroupRowShowsItsConfirmOnTheBar() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // KpScreens.touch taps at the view's centre (0.5, 0.5), going through touch handling
        // rather than performClick.
        KpScreens.touch(((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(2), 0.5f, 0.5f);
        ChatScreens.waitFor(() -> App.imClient != null);
        KpScreens.touch(main.findViewById(R.id.rl_message), 0.5f, 0.5f);
        MessageListAct messages = ChatScreens.next(main, MessageListAct.class);
        KpScreens.touch(messages.findViewById(R.id.add_btn), 0.5f, 0.5f);
        // The "+" menu's row is found by its shown text instead of by id.
        KpScreens.touch(KpScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "创建群聊"), 0.5f, 0.5f);
        ContactsFindAct find = ChatScreens.next(messages, ContactsFindAct.class);
        ListView people = first(find.findViewById(R.id.sl_constact_find), ListView.class);
        // Touching the first two visible children picks both friends.
        KpScreens.touch(people.getChildAt(0), 0.5f, 0.5f);
        KpScreens.touch(people.getChildAt(1), 0.5f, 0.5f);
        TextView create = find.findViewById(R.id.saveTextView);
        KpScreens.shot(find, "group-pick");
        assertEquals("确定(2)", create.getText().toString());
        assertEquals(Color.WHITE, create.getCurrentTextColor());
        // The button text must contrast at least 4.5 to 1 with what is behind it; the measured
        // value is the failure message.
        double contrast = KpScreens.contrast(create);
        assertTrue(contrast + "", contrast >= 4.5);
        // The button's parent must draw R.drawable.top as its background.
        assertEquals(R.drawable.top, shadowOf(((View) create.getParent()).getBackground()).getCreatedFromResId());
        KpScreens.touch(create, 0.5f, 0.5f);
        ChatGroupAct chat = ChatScreens.next(find, ChatGroupAct.class);
        // Unlike the server check in the first test, getMemIds gives ints, so the ids are compared
        // as they are.
        assertEquals(new HashSet<>(Arrays.asList(me, li.id, zhang.id)),
                new HashSet<>(DMOFactory.getGroupDMO().getLocalGroup(chat.getIntent().getIntExtra("groupId", 0)).getMemIds()));
    }

    /**
     * Depth-first search, in child order, for the first view of the given type, starting with the
     * view itself; returns null when none is found.
     */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The loop runs only when the view is a ViewGroup; for any other view it does not run, and
        // the search returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
