/*
 * Tests the family dynamics screens under Robolectric, using ChatPeer accounts and the backend
 * Store. In the packet tests, a peer creates a red envelope through the server API and then pushes
 * an IM system message built by pushed into a conversation with the logged-in member. The device
 * stores that message as a red-packet record, which FamilyDynamicAct lists, and opening a listed
 * packet asks the server for the member's share. The birthday test checks a once-a-day prompt that
 * starts RedPacketPutAct. The FamilyDynamicAct2 tests switch its pages, once after the screen is
 * recreated. KpScreens.clear runs after every test.
 */
package com.kp5000.Main.activity.relative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.chat.ChatPeer;
import com.kp5000.Main.activity.chat.redpacket.RedPacketInfoRelativeMapAct;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.me.activity.RelativeMaperAct;
import com.kp5000.Main.db.DAOFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * Family dynamics, read from the device's store of them. The tree's "亲情动态" opens FamilyDynamicAct2:
 * its birthday, wallet and photo pages list kinds that nothing in this code stores, so they show
 * their empty notes. FamilyDynamicAct (started by nothing) lists the red packets the server told the
 * device of (system message 17, sent here by the test as the server would): a relative's packet is
 * taken there, its share computed by the server.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class FamilyDynamicTest {

    @After
    public void clear() throws Exception {
        KpScreens.clear();
    }

    @Test
    public void aRelativesPacketShowsAndIsTaken() throws Exception {
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        // The sender's balance of 5.0 covers the packet: one share of 1.5, so amount = num ×
        // unitAmount = 1 × 1.5.
        Store.find("kp_members", "id", li.id).put("balance", 5.0);
        int packet = KpSession.post("api/re/send_red_envelope2.htm", "token=" + li.token
                + "&type=1&num=1&unitAmount=1.5&amount=1.5&remark=新年好").getInt("id");
        // Building the main screen connects the IM client; the test waits for App.imClient before
        // the peer sends, so the device is listening when the message arrives.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        KpScreens.waitFor(() -> App.imClient != null);
        String conversation = li.conversationWith(Collections.singletonList(String.valueOf(me)), 0);
        li.send(conversation, pushed(packet, li.id));
        // The record is only stored once the pushed message has been handled, so the list is
        // opened after it exists.
        KpScreens.waitFor(() -> DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(packet) != null);

        FamilyDynamicAct dynamics = KpScreens.start(FamilyDynamicAct.class, null);
        KpScreens.idle();
        String shown = KpScreens.texts(dynamics);
        assertTrue(shown, shown.contains("李娜\n") && shown.contains("给大家发了一个问候红包"));
        KpScreens.tapRow(dynamics.findViewById(R.id.recyclerview), "李娜");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(KpScreens.dialog().contains("新年好"));
        // Opening the packet asks the server for the share; the amount row becomes visible only
        // once that answer arrives.
        KpScreens.click(dialog.findViewById(R.id.dialog_open));
        KpScreens.waitFor(() -> dialog.findViewById(R.id.rl_money_amout).getVisibility() == View.VISIBLE);
        assertEquals("1.5", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
        // With a single share, the member's balance goes up by the whole 1.5.
        assertEquals(1.5, (Double) Store.find("kp_members", "id", me).get("balance"), 0.001);

        // Taken, the packet's row opens the packet's record.
        dialog.dismiss();
        // After taking, the same row leads to the record screen, which gets the packet id as a
        // String extra named sendId.
        KpScreens.tapRow(dynamics.findViewById(R.id.recyclerview), "李娜");
        RedPacketInfoRelativeMapAct record = KpScreens.next(dynamics, RedPacketInfoRelativeMapAct.class);
        assertEquals(String.valueOf(packet), record.getIntent().getStringExtra("sendId"));
    }

    @Test
    public void aRelativesBirthdayTodayIsToldOnceADayAndLeadsToABirthdayPacket() throws Exception {
        KpSession.post("api/mb/register_randcode.htm", "phoneNum=13900000002");
        KpSession.post("api/mb/login_register.htm", "phoneNum=13900000002&smsValidateCode=" + Store.lastCode("13900000002"));
        Map<String, Object> mother = Store.find("kp_members", "phoneNum", "13900000002");
        mother.put("sex", "female");
        mother.put("name", "李芳");
        mother.put("birthdayType", "sun_cld");
        // Builds the birthday from the current year minus 50 plus today's month and day, so the
        // birthday falls today.
        mother.put("birthdaySun", (Calendar.getInstance().get(Calendar.YEAR) - 50) + new SimpleDateFormat("-MM-dd").format(new Date()));
        int me = Family.login("13900000001", "王明");
        Family.start();
        Family.addRelative(me, "母亲", "李芳", "13900000002");

        FamilyDynamicAct dynamics = KpScreens.start(FamilyDynamicAct.class, null);
        // The prompt names the relation and the name, and it appears as soon as FamilyDynamicAct
        // starts.
        assertTrue(KpScreens.dialog(), KpScreens.dialog().contains("今天是母亲李芳的生日,发个祝福送给TA吧!"));
        KpScreens.tapDialog("确定");
        // Confirming starts the packet screen for a birthday, with the mother's member id as mbId.
        Intent put = Family.started(RedPacketPutAct.class);
        assertEquals("birth", put.getStringExtra("type"));
        assertEquals(mother.get("id"), put.getIntExtra("mbId", 0));
        // A second start on the same day shows no prompt; KpScreens.dialog answers an empty string
        // then.
        KpScreens.start(FamilyDynamicAct.class, null);
        assertEquals("", KpScreens.dialog());
    }

    @Test
    public void theTreeOpensTheBirthdayWalletAndPhotoPages() throws Exception {
        ChatPeer.logIn("13900000001", "王", "伟");
        RelativeMaperAct tree = KpScreens.start(RelativeMaperAct.class, null);
        FamilyDynamicAct2 pages = KpScreens.tap(tree, R.id.ll_dynamic, FamilyDynamicAct2.class);
        KpScreens.idle();
        assertTrue(KpScreens.texts(pages).contains("暂无好友生日"));
        // The birthday page opens first, so its underline is the visible one.
        assertEquals(View.VISIBLE, pages.ivBirthdayLine.getVisibility());
        KpScreens.click(pages.findViewById(R.id.rl_family_photo));
        // The photo tab is page 2 of the view pager; its underline shows and the birthday one
        // hides.
        assertEquals(2, pages.viewpager.getCurrentItem());
        assertEquals(View.VISIBLE, pages.ivFamilyPhotoLine.getVisibility());
        assertFalse(pages.ivBirthdayLine.getVisibility() == View.VISIBLE);
        assertTrue(KpScreens.texts(pages).contains("暂无相册动态消息"));
    }

    @Test
    public void thePagesKeepTheirKindsWhenTheScreenIsMadeAgain() throws Exception {
        ChatPeer.logIn("13900000001", "王", "伟");
        ActivityController<FamilyDynamicAct2> screen = Robolectric.buildActivity(FamilyDynamicAct2.class).setup();
        // As on a turn of the phone: the system makes the screen and its pages again.
        screen.recreate();
        FamilyDynamicAct2 pages = screen.get();
        KpScreens.click(pages.findViewById(R.id.rl_packet));
        // The wallet tab is page 1; its empty note shows that the rebuilt page kept its wallet
        // kind.
        assertEquals(1, pages.viewpager.getCurrentItem());
        assertTrue(KpScreens.texts(pages).contains("暂无钱包动态消息"));
        KpScreens.shot(pages, "family-dynamics-made-again");
    }

    @Test
    public void ownPacketsAreNotListedAndTheServerRefusesMissingOrTakenOnes() throws Exception {
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        Robolectric.buildActivity(MainTabActivity.class).setup();
        KpScreens.waitFor(() -> App.imClient != null);
        String conversation = li.conversationWith(Collections.singletonList(String.valueOf(me)), 0);
        // Packet 998 names the member himself as sender, and 999 names the peer.
        li.send(conversation, pushed(998, me));
        li.send(conversation, pushed(999, li.id));
        // 998 is sent before 999, so once 999's record exists, 998's message has been handled too;
        // its missing record shows that the member's own packets are dropped.
        KpScreens.waitFor(() -> DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(999) != null);
        assertNull(DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(998));
        // 999 was never created on the server, so opening it yields the server's note that the
        // packet does not exist.
        assertEquals("该红包不存在", claimNewest());

        // A packet the member took on another phone.
        Store.find("kp_members", "id", li.id).put("balance", 5.0);
        int packet = KpSession.post("api/re/send_red_envelope2.htm", "token=" + li.token
                + "&type=1&num=2&unitAmount=1&amount=2&remark=新年好").getInt("id");
        // The member takes one share through the API with App.token, as another phone would,
        // before the push arrives.
        KpSession.post("api/re/receive_red_envelope2.htm", "token=" + App.token + "&sendId=" + packet);
        li.send(conversation, pushed(packet, li.id));
        KpScreens.waitFor(() -> DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(packet) != null);
        assertEquals("该红包您已领取过", claimNewest());
        // The balance holds just the 1.0 taken through the API; the refused attempt from the
        // dialog added nothing.
        assertEquals(1.0, (Double) Store.find("kp_members", "id", me).get("balance"), 0.001);
    }

    /** Opens the newest packet of the dynamics and taps open; answers the note the dialog then shows. */
    private static String claimNewest() throws Exception {
        // Each call starts a fresh FamilyDynamicAct, so the list reflects every record stored so
        // far.
        FamilyDynamicAct dynamics = KpScreens.start(FamilyDynamicAct.class, null);
        KpScreens.tapRow(dynamics.findViewById(R.id.recyclerview), "李娜");
        Dialog dialog = ShadowDialog.getLatestDialog();
        KpScreens.click(dialog.findViewById(R.id.dialog_open));
        TextView note = dialog.findViewById(R.id.tv_no_packet);
        // The note is filled only when the server answers the open request, so the test waits for
        // it.
        KpScreens.waitFor(() -> note.length() > 0);
        // A refused open hides the open button, and the test checks this before answering the
        // note.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.dialog_open).getVisibility());
        return note.getText().toString();
    }

    /** The server's system message (17) of a greeting packet sent by the sender. */
    private static AVIMMessage pushed(int packet, int sender) {
        AVIMMessage message = new AVIMMessage();
        // The attributes carry sys_type 17 and the packet and sender ids as strings, with pushTime
        // set to the current milliseconds so each message has a fresh time.
        message.setContent("{\"_lctype\":54,\"_lctext\":\"红包\",\"_lcattrs\":{\"sys_type\":17,\"redpacketId\":\"" + packet
                + "\",\"sendMbId\":\"" + sender + "\",\"sendName\":\"李娜\",\"type\":\"greeting\",\"content\":\"新年好\""
                + ",\"pushTime\":\"" + System.currentTimeMillis() + "\"}}");
        return message;
    }
}
