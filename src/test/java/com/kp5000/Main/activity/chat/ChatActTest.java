/*
 * Exercises ChatAct between the logged-in member and a ChatPeer on the backend that BackendRunner
 * serves: texts, pictures, voice, locations, red packets, forwarding and clearing. openTheChat
 * registers the peer, logs in, and builds the chat. It then waits first for the conversation id on
 * the peer's local member row and then for the screen's private conversation field, so every test
 * starts able to send. Sent messages are checked on the peer's side through li.messages, and
 * received ones through the adapter's ChatMsgEntity rows. Results of started activities are handed
 * back by hand with receiveResult.
 */
package com.kp5000.Main.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.ContactsDialogAct;
import com.kp5000.Main.activity.ContactsForwardAct;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.activity.chat.redpacket.RedPacketInfo;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutMoneyGroup;
import com.kp5000.Main.photoselector.ui.PhotoSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The one-to-one chat between the logged-in member and another member's client. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatActTest {

    /**
     * The peer that receives and sends messages. li.id is the mbId the chat is opened with.
     */
    private ChatPeer li;
    private ChatAct chat;
    /**
     * Id of the two members' conversation, read from the peer's local member row once set.
     */
    private String conversationId;

    @Before
    public void openTheChat() throws Exception {
        li = ChatPeer.register("13900000002", "李", "娜");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        chat = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("mbId", li.id)).setup().get();
        ChatScreens.waitFor(() -> DMOFactory.getMemberDMO().getLocalMember(li.id).conversationId != null);
        conversationId = DMOFactory.getMemberDMO().getLocalMember(li.id).conversationId;
        // The IM client opens on its own: until it answers, the screen has no conversation to send on.
        ChatScreens.waitFor(() -> ReflectionHelpers.getField(chat, "conversation") != null);
    }

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    private ListView list() {
        return chat.findViewById(R.id.lv_chat_msg);
    }

    /**
     * Adapter items are ChatMsgEntity rows in the order they are shown.
     */
    private ChatMsgEntity shown(int i) {
        return (ChatMsgEntity) list().getAdapter().getItem(i);
    }

    /**
     * The peer's latest message, which is the newest one either side sent.
     */
    private AVIMMessage lastReceived() throws Exception {
        List<AVIMMessage> messages = li.messages(conversationId);
        return messages.get(messages.size() - 1);
    }

    /**
     * Opens the more panel and clicks a grid position. As asserted in the tests, 0 starts the
     * photo picker, 2 the map, and 3 the red packet form.
     */
    private void tapMore(int item) {
        chat.findViewById(R.id.iv_chat_more).performClick();
        GridView more = chat.findViewById(R.id.gv_chat_more);
        more.performItemClick(null, item, item);
    }

    @Test
    public void textsGoBothWays() throws Exception {
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("你好");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // The first row's state turns to finish once the send is confirmed. The peer's copy is
        // read only after that.
        ChatScreens.waitFor(() -> MessageInfo.InfoStateEnum.finish.toString().equals(shown(0).state));

        AVIMTextMessage sent = (AVIMTextMessage) lastReceived();
        assertEquals("你好", sent.getText());
        // msgSender carries the sender's surname followed by the given name.
        assertEquals("王伟", sent.getAttrs().get("msgSender"));
        assertFalse(shown(0).comMeg);

        AVIMTextMessage answer = new AVIMTextMessage();
        answer.setText("在吗");
        answer.setAttrs(Collections.<String, Object>singletonMap("msgSender", "李娜"));
        // The peer's answer arrives asynchronously, which gives two rows.
        li.send(conversationId, answer);
        ChatScreens.waitFor(() -> list().getAdapter().getCount() == 2);
        assertEquals("在吗", shown(1).text);
        assertTrue(shown(1).comMeg);
        ChatScreens.shot(chat, "chat-text");

        // An empty input sends nothing.
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("  ");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // The count is read right after the click and is still one message each way.
        assertEquals(2, li.messages(conversationId).size());
    }

    @Test
    public void pictureVoiceAndLocationGoBothWays() throws Exception {
        // A picture picked in the gallery goes out as an image message.
        File picture = new File(chat.getCacheDir(), "photo.jpg");
        // The file's bytes do not matter: the test checks only the path the image message carries.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        tapMore(0);
        Intent picker = ChatScreens.forResult(chat);
        assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(picture.getAbsolutePath()));
        // The picker's result, with type select and the photo list, is delivered as if the gallery
        // had returned it.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("type", "select").putExtra("photos", photos));
        ChatScreens.waitFor(() -> li.client.getConversation(conversationId) != null && list().getAdapter().getCount() == 1);
        AVIMImageMessage image = (AVIMImageMessage) lastReceived();
        // The image message's file url is the local path of the picked file.
        assertEquals(picture.getAbsolutePath(), image.getAVFile().getUrl());

        // A voice held for two seconds goes out with its length; a tap too short sends nothing.
        ShadowEnvironment.setExternalStorageState("mounted");
        chat.findViewById(R.id.iv_chat_voice).performClick();
        View talk = chat.findViewById(R.id.btn_chat_voice);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // A 300 ms hold gives the too-short toast and adds no row.
        hold(talk, Duration.ofMillis(300));
        assertEquals("说话时间太短", ChatScreens.toast());
        // A 2 s hold gives one new row, with duration 2 and the row text "[语音] 2\"".
        hold(talk, Duration.ofSeconds(2));
        ChatScreens.waitFor(() -> list().getAdapter().getCount() == 2);
        AVIMAudioMessage voice = (AVIMAudioMessage) lastReceived();
        assertEquals(2, voice.getDuration(), 0);
        assertEquals("[语音] 2\"", ((TextView) list().getChildAt(1).findViewById(R.id.tv_chat_text)).getText().toString());

        // A location picked on the map goes out with its point and address.
        tapMore(2);
        Intent map = ChatScreens.forResult(chat);
        assertEquals(AmapMapAct.class.getName(), map.getComponent().getClassName());
        // The pick is started with map_type 257, while showing a received location uses 258, as
        // asserted below.
        assertEquals(257, map.getIntExtra("map_type", 0));
        // An empty imgPath means the location is sent without a snapshot url.
        shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latitude", 30.25)
                .putExtra("longitude", 120.15).putExtra("address", "西湖").putExtra("imgPath", ""));
        ChatScreens.waitFor(() -> list().getAdapter().getCount() == 3);
        AVIMLocationMessage location = (AVIMLocationMessage) lastReceived();
        assertEquals(30.25, location.getLocation().getLatitude(), 0);
        assertEquals("西湖", location.getText());

        // The other member's picture and location show; tapping the location shows it on the map.
        AVIMImageMessage theirs = new AVIMImageMessage(picture.getAbsolutePath());
        li.send(conversationId, theirs);
        AVIMLocationMessage there = new AVIMLocationMessage();
        there.setLocation(new AVGeoPoint(31.2, 121.5));
        there.setText("外滩");
        there.setAttrs(Collections.<String, Object>singletonMap("mapPath", ""));
        li.send(conversationId, there);
        // Five rows: three sent and two received, in that order.
        ChatScreens.waitFor(() -> list().getAdapter().getCount() == 5);
        // idle lays out the rows, so getChildAt finds views at positions 3 and 4.
        ChatScreens.idle();
        assertEquals(MessageInfo.ContentTypeEnum.image, shown(3).type);
        assertEquals(View.VISIBLE, list().getChildAt(3).findViewById(R.id.iv_chat_image).getVisibility());
        assertEquals("[位置] 外滩", ((TextView) list().getChildAt(4).findViewById(R.id.tv_chat_text)).getText().toString());
        // Tapping the received location starts the map with that point's latitude.
        list().performItemClick(list().getChildAt(4), 4, 4);
        Intent shownOnMap = shadowOf(chat).getNextStartedActivity();
        assertEquals(258, shownOnMap.getIntExtra("map_type", 0));
        assertEquals(31.2, shownOnMap.getDoubleExtra("latitude", 0), 0);
        ChatScreens.shot(chat, "chat-media");
    }

    @Test
    public void aFixedAmountPacketChargesTheSumTimesTheCount() throws Exception {
        // The member row is changed in place. The 5.0 set here is what the send charges against,
        // and the same map is read back afterwards.
        Map<String, Object> mine = Store.find("kp_members", "id", App.getMemberId());
        mine.put("balance", 5.0);

        // Three packets of 0.29 each, as a fixed-amount packet: 0.87 in all.
        tapMore(3);
        Intent put = ChatScreens.forResult(chat);
        RedPacketPutMoneyGroup form = Robolectric.buildActivity(RedPacketPutMoneyGroup.class, put).setup().get();
        ((EditText) form.findViewById(R.id.red_packet_number)).setText("3");
        // group_change makes the money field an amount per packet, so the charge is 3 × 0.29 =
        // 0.87.
        form.findViewById(R.id.group_change).performClick();
        ((EditText) form.findViewById(R.id.red_packet_money)).setText("0.29");
        form.findViewById(R.id.red_packet_send).performClick();
        ChatScreens.waitFor(form::isFinishing);
        List<Map<String, Object>> packets = Store.rows("kp_red_packets");
        assertEquals(0.87, (Double) packets.get(packets.size() - 1).get("amount"), 0);
        // 5.0 − 0.87 = 4.13, compared within 0.001 to allow for floating-point error.
        assertEquals(4.13, (Double) mine.get("balance"), 0.001);
    }

    @Test
    public void redPacketsAreSentTakenAndOpened() throws Exception {
        Map<String, Object> mine = Store.find("kp_members", "id", App.getMemberId());
        mine.put("balance", 5.0);

        // The "+" panel's red packet: more than the balance asks to top up first.
        tapMore(3);
        Intent put = ChatScreens.forResult(chat);
        RedPacketPutMoneyGroup form = Robolectric.buildActivity(RedPacketPutMoneyGroup.class, put).setup().get();
        ((EditText) form.findViewById(R.id.red_packet_number)).setText("1");
        ((EditText) form.findViewById(R.id.red_packet_money)).setText("8");
        form.findViewById(R.id.red_packet_send).performClick();
        // Asking for 8 with a balance of 5 shows the top-up dialog. Its message is compared as a
        // string.
        ChatScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "账户余额不足，是否立即充值？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After the dialog is dismissed, an amount of 2 fits within the balance.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) form.findViewById(R.id.red_packet_money)).setText("2");
        form.findViewById(R.id.red_packet_send).performClick();
        ChatScreens.waitFor(form::isFinishing);
        // The form's result is delivered to the chat, which adds the packet row.
        shadowOf(chat).receiveResult(put, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ChatScreens.waitFor(() -> list().getAdapter().getCount() == 1);
        // 5.0 − 2 = 3.0.
        assertEquals(3.0, (Double) mine.get("balance"), 0.001);

        // The other member takes it on their device; the sender opens it and sees who took how much.
        Object packetId = ((AVIMTypedMessage) lastReceived()).getAttrs().get("packetId");
        // The peer takes the packet through the server with their own token and the packetId from
        // the message attributes. Their balance becomes 2.0.
        KpSession.post("api/re/receive_red_envelope2.htm", "token=" + li.token + "&sendId=" + packetId);
        assertEquals(2.0, (Double) Store.find("kp_members", "id", li.id).get("balance"), 0.001);
        ChatScreens.pause();
        list().performItemClick(list().getChildAt(0), 0, 0);
        RedPacketInfo info = ChatScreens.next(chat, RedPacketInfo.class);
        TextView taken = info.findViewById(R.id.textView_number);
        ChatScreens.waitFor(() -> taken.getText().length() > 0);
        // One of one packets has been taken, 2.00 of the 2.00 total.
        assertEquals("已经领取 1/1 个  共 2.00/2.00 元", taken.getText().toString());

        // A packet the other member sends shows in the chat; opening it takes the share.
        org.json.JSONObject sent = KpSession.post("api/re/send_red_envelope2.htm", "token=" + li.token
                + "&type=2&num=1&unitAmount=1.5&amount=1.5&remark=恭喜发财");
        // These attributes let the chat show the text as a packet: notice type 2, the server's
        // packet id, the sender, the packet type and a group send.
        Map<String, Object> notice = new HashMap<>();
        notice.put("noticeType", 2);
        notice.put("packetId", sent.getInt("id"));
        notice.put("sendMbId", li.id);
        notice.put("packetType", 2);
        notice.put("sendType", "group");
        AVIMTextMessage packet = new AVIMTextMessage();
        packet.setText("恭喜发财");
        packet.setAttrs(notice);
        li.send(conversationId, packet);
        ChatScreens.waitFor(() -> list().getAdapter().getCount() == 2);
        ChatScreens.idle();
        assertEquals("[红包] 恭喜发财", ((TextView) list().getChildAt(1).findViewById(R.id.tv_chat_text)).getText().toString());
        ChatScreens.pause();
        list().performItemClick(list().getChildAt(1), 1, 1);
        ChatScreens.next(chat, RedPacketInfo.class);
        // Opening the packet takes the 1.5 share: this member goes from 3.0 + 1.5 = 4.5, and the
        // peer from 2.0 − 1.5 = 0.5.
        assertEquals(4.5, (Double) mine.get("balance"), 0.001);
        assertEquals(0.5, (Double) Store.find("kp_members", "id", li.id).get("balance"), 0.001);
    }

    @Test
    public void aTextIsForwardedToAnotherChatAndTheSettingsClearTheChat() throws Exception {
        // 张强 wrote before, so his conversation is in the list to forward to.
        ChatPeer zhang = ChatPeer.register("13900000003", "张", "强");
        // A conversation of type 0 with the logged-in member, created from the third member's
        // side.
        String withZhang = zhang.conversationWith(Collections.singletonList(String.valueOf(App.getMemberId())), 0);
        AVIMTextMessage hello = new AVIMTextMessage();
        hello.setText("早");
        zhang.send(withZhang, hello);
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("周末回家吃饭");
        chat.findViewById(R.id.btn_chat_send).performClick();
        ChatScreens.waitFor(() -> list().getAdapter().getCount() == 1);

        // The long-click listener is called directly. The dialog's first item leads to
        // ContactsForwardAct, as the next line expects.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ContactsForwardAct forward = ChatScreens.next(chat, ContactsForwardAct.class);
        ListView conversations = forward.findViewById(R.id.listView);
        // Two conversations are listed: the one with li and the one with the third member.
        ChatScreens.waitFor(() -> conversations.getAdapter().getCount() == 2);
        ChatScreens.idle();
        // The target row is found by its name, so the test does not depend on the list order.
        for (int i = 0; i < conversations.getChildCount(); i++) {
            if ("张强".equals(((TextView) conversations.getChildAt(i).findViewById(R.id.nameTextView)).getText().toString())) {
                conversations.performItemClick(conversations.getChildAt(i), i, i);
            }
        }
        ContactsDialogAct confirm = ChatScreens.next(forward, ContactsDialogAct.class);
        confirm.findViewById(R.id.tv_send).performClick();
        // messages throws a checked exception, which is rethrown unchecked inside the condition.
        ChatScreens.waitFor(() -> {
            try {
                return zhang.messages(withZhang).size() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Index 0 is the earlier greeting and index 1 is the forwarded text.
        assertEquals("周末回家吃饭", ((AVIMTextMessage) zhang.messages(withZhang).get(1)).getText());

        // The chat settings clear the messages here, and on this device only.
        ChatScreens.pause();
        ChatSettingAct settings = ChatScreens.tap(chat, R.id.iv_single_chat_more, ChatSettingAct.class);
        ChatScreens.pause();
        settings.findViewById(R.id.ll_clean_msg).performClick();
        // Confirms the delete in the dialog the settings screen opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_del_del).performClick();
        ChatScreens.waitFor(settings::isFinishing);
        ChatScreens.idle();
        assertEquals(0, list().getAdapter().getCount());
        // The peer still has its one message, so the clear removed only this device's rows.
        assertEquals(1, li.messages(conversationId).size());
    }

    /**
     * Sends a down event, advances the main looper's clock by the given time, then sends an up
     * event with the same down time. The view sees a press of exactly that length.
     */
    private void hold(View view, Duration time) throws Exception {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(time);
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
