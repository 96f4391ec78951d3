/*
 * Drives the greeting packet end to end. The member's balance and pay password are seeded in
 * Store, RedPacketPutAct's number and amount limits are checked, and the payment runs through
 * PaymentsAct's password popup, first with a wrong password and then with the right one. The peer
 * then takes the packet through a direct backend call, and the details screen reads it back. The
 * second test has the peer send a birthday packet through KpSession and checks the received list
 * and its detail screen. The pay helper reaches the popup by reflection, and key searches its
 * views for each digit button.
 */
package com.kp5000.Main.activity.chat.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.chat.ChatPeer;
import com.kp5000.Main.activity.chat.ChatScreens;
import com.kp5000.Main.activity.PaymentsAct;
import com.kp5000.Main.activity.relative.RedPacketInfoAct;
import com.kp5000.Main.activity.relative.RedPacketInfoActGroup;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Red packets to relatives: a greeting packet paid from the balance and taken; birthday packets received. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedPacketPutActTest {

    @After
    public void clearProcessState() throws Exception {
        // Resets process state after every test so logins, preferences and rows do not leak
        // between tests.
        TestHost.clearProcessState();
    }

    @Test
    public void greetingPacketIsPaidFromTheBalanceAndTaken() throws Exception {
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        // The member has 10 yuan and a pay password (set in the wallet); the device knows one is set.
        Map<String, Object> account = Store.find("kp_members", "id", me);
        account.put("balance", 10.0);
        // The stored form is the uppercase MD5 hex from ComomUtils.md5, so typing 123456 matches
        // it and 111111 does not.
        account.put("payPass", ComomUtils.md5("123456").toUpperCase());
        SharedPrefUtil.getInstance(App.getContext()).putBoolean("isSetPayPassword", true);

        RedPacketPutAct put = Robolectric.buildActivity(RedPacketPutAct.class).setup().get();
        EditText number = put.findViewById(R.id.et_redpacket_num);
        EditText sum = put.findViewById(R.id.et_sum_money);
        Button send = put.findViewById(R.id.red_packet_send);
        // With no relatives one greeting packet is the most; 60 yuan is over the limit.
        number.setText("2");
        sum.setText("2.5");
        assertFalse(send.isEnabled());
        assertEquals("红包数量不能超过1个", ((TextView) put.findViewById(R.id.textView_tip)).getText().toString());
        // Each setText runs the checks again, so the tip and the button always follow the last
        // edit of either field.
        number.setText("1");
        sum.setText("60");
        assertFalse(send.isEnabled());
        assertEquals("红包金额不能超过50元", ((TextView) put.findViewById(R.id.textView_tip)).getText().toString());
        // 1 packet and 2.5 yuan are within both limits, so send turns on.
        sum.setText("2.5");
        assertTrue(send.isEnabled());

        // A wrong pay password is refused by the server; the balance stays.
        // 塞钱进红包 lies below the window: the page is scrolled to it and it is touched
        ChatScreens.pause();
        KpScreens.scrollToAndTouch(send);
        // The first payment uses a wrong password; pay returns once all six digits are entered and
        // the main looper is idle.
        pay(ChatScreens.next(put, PaymentsAct.class), "111111");
        ChatScreens.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // The delta of 0 demands the exact 10.0, so a refused payment must not touch the balance
        // at all.
        assertEquals(10.0, (Double) account.get("balance"), 0);

        ChatScreens.pause();
        // The second attempt taps the send button directly and waits for the new PaymentsAct.
        pay(ChatScreens.tap(put, R.id.red_packet_send, PaymentsAct.class), "123456");
        ChatScreens.waitFor(put::isFinishing);
        assertTrue(put.isFinishing());
        // Worked numbers: 10.0 − 2.5 = 7.5 after the right password.
        assertEquals(7.5, (Double) account.get("balance"), 0.001);
        Map<String, Object> packet = Store.rows("kp_red_packets").get(0);
        assertEquals(2.5, (Double) packet.get("amount"), 0);
        assertEquals(1, packet.get("num"));

        // 李娜 takes it on her device; its details (from the family tree) show who took how much.
        KpSession.post("api/re/receive_red_envelope2.htm", "token=" + li.token + "&sendId=" + packet.get("id"));
        assertEquals(2.5, (Double) Store.find("kp_members", "id", li.id).get("balance"), 0.001);
        // sendId goes in as a String and type as "greeting"; the screen reads both from the
        // intent.
        RedPacketInfoRelativeMapAct details = Robolectric.buildActivity(RedPacketInfoRelativeMapAct.class, new Intent()
                .putExtra("sendId", String.valueOf(packet.get("id"))).putExtra("type", "greeting")).setup().get();
        TextView taken = details.findViewById(R.id.textView_number);
        ChatScreens.waitFor(() -> taken.getText().length() > 0);
        // Counts show as taken/total packets and amounts with two decimals: 1/1 and 2.50/2.50.
        assertEquals("已经领取 1/1 个  共 2.50/2.50 元", taken.getText().toString());
        ChatScreens.shot(details, "red-packet-details");
    }

    @Test
    public void birthdayPacketsReceivedAreListed() throws Exception {
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        // 李娜 sends a birthday packet to the logged-in member from her device.
        Store.find("kp_members", "id", li.id).put("balance", 5.0);
        KpSession.post("api/love/send_birth_red_envelope.htm", "token=" + li.token + "&type=1&num=1&unitAmount=1.88"
                + "&amount=1.88&remark=生日快乐&receiveMbId=" + me);

        RedPacketInfoActGroup group = Robolectric.buildActivity(RedPacketInfoActGroup.class).setup().get();
        ListView list = group.findViewById(R.id.listView);
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        ChatScreens.idle();
        // The row is named after the logged-in member, the receiver, and counts one birthday
        // packet.
        assertEquals("王伟", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("收到1个生日红包", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        RedPacketInfoAct info = ChatScreens.next(group, RedPacketInfoAct.class);
        assertEquals("获得1个红包", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3.12, (Double) Store.find("kp_members", "id", li.id).get("balance"), 0.001);
    }

    /** Pays from the balance: the pay-password sheet (the screen's popup) takes the six digits. */
    private static void pay(PaymentsAct payments, String password) throws Exception {
        // Waits until the payment screen has shown the balance, so its data has loaded before save
        // is clicked.
        ChatScreens.waitFor(() -> ((TextView) payments.findViewById(R.id.tv_payments_kp_money)).getText().length() > 0);
        ChatScreens.pause();
        payments.findViewById(R.id.save_btn).performClick();
        // passwordPopup is a private field read by reflection, so renaming it in PaymentsAct
        // breaks this helper.
        Field field = PaymentsAct.class.getDeclaredField("passwordPopup");
        field.setAccessible(true);
        PopupWindow sheet = (PopupWindow) field.get(payments);
        assertTrue(sheet.isShowing());
        // Digits are tapped one by one in order; if a label is not found, key returns null and
        // performClick throws.
        for (char digit : password.toCharArray()) {
            key(sheet.getContentView(), String.valueOf(digit)).performClick();
        }
        // Lets work queued by the last key press run before the caller waits on its result.
        ChatScreens.idle();
    }

    /**
     * Depth-first search for the first Button whose text equals the label; leaves are checked
     * first and non-ViewGroups end the loop at once.
     */
    private static View key(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = key(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
