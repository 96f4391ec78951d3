/*
 * Runs the red-packet and New Year screens under Robolectric against the test backend. Each test
 * registers peers with ChatPeer, logs one member in, and seeds or edits rows through Store. It
 * then builds the activities and reads their views. The maps that Store.find returns are read
 * again after a screen acts, and they show the server's changes, so a test can set a counter
 * before a screen loads and check balances after it. ChatScreens.waitFor and idle let server
 * replies and queued UI work finish before each assertion.
 */
package com.kp5000.Main.activity.chat.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.ContactsForwardAct;
import com.kp5000.Main.activity.chat.ChatPeer;
import com.kp5000.Main.activity.chat.ChatScreens;
import com.kp5000.Main.activity.chat.GroupChatTest;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.widget.other.RedPacketDropDialogtwo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A group's exclusive packet receiver picked (RedPacketExclusiveGrideViewAct, which nothing starts
 * yet), and the New Year packets: the gourd used on a relative (SelectPeopleAct, RedPacketGourdAct)
 * and the powers (RedPacketPowerListAct), as the server computes them from the relatives; from the
 * gourd's dialog, the round's work money detail (RedPacketAssiListAct) with the uses.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewYearPacketsTest {

    @After
    public void clearProcessState() throws Exception {
        // Runs after every test, so logins and Store rows from one test do not carry into the
        // next.
        TestHost.clearProcessState();
    }

    @Test
    public void theExclusiveReceiverIsPickedAmongTheOtherGroupMembers() throws Exception {
        // The peers are registered before the member logs in; logIn returns the logged-in member's
        // id, which goes into the group's member list below.
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        ChatPeer zhang = ChatPeer.register("13900000003", "张", "强");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        Group group = new Group();
        group.mbIds = me + "|" + li.id + "|" + zhang.id + "|";
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        // An empty preselection means nothing is picked yet, which is why the save button starts
        // disabled.
        bundle.putSerializable("selectMembers", new ArrayList<Member>());
        // The picker reads its group and preselection from a Bundle nested under the "bundle"
        // extra, not from top-level extras.
        RedPacketExclusiveGrideViewAct pick = Robolectric.buildActivity(RedPacketExclusiveGrideViewAct.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        ListView members = GroupChatTest.first(pick.findViewById(R.id.ssc_layout), ListView.class);
        assertEquals(2, members.getAdapter().getCount());
        TextView save = pick.findViewById(R.id.save);
        assertFalse(save.isEnabled());
        // Typing into the picker's search field filters the rows; idle lets the filter apply
        // before the count is read, taking it from 2 to 1.
        GroupChatTest.first(pick.findViewById(R.id.ssc_layout), EditText.class).setText("张");
        ChatScreens.idle();
        assertEquals(1, members.getAdapter().getCount());
        KpScreens.tapRow(members, "张强");
        // The save label carries the number picked: one tap gives "确定(1)", and the button is now
        // enabled.
        assertEquals("确定(1)", save.getText().toString());
        save.performClick();
        assertTrue(pick.isFinishing());
        @SuppressWarnings("unchecked")
        List<Member> chosen = (List<Member>) shadowOf(pick).getResultIntent().getSerializableExtra("members");
        assertEquals(1, chosen.size());
        assertEquals(zhang.id, chosen.get(0).id.intValue());
    }

    @Test
    public void aGourdTakesPartOfARelativesMoneyAndPowersCountRelatives() throws Exception {
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        // An "agree" contacts row owned by the member makes the peer a relative, so the selection
        // list waits for exactly one row.
        Store.add("kp_contacts", Store.record("ownerId", me, "bandId", li.id, "nickName", "李娜", "state", "agree"));
        Map<String, Object> mine = Store.find("kp_members", "id", me);
        Map<String, Object> hers = Store.find("kp_members", "id", li.id);
        mine.put("copperNum", 1);
        // Worked numbers: she starts with 8.0 work money. The gourd takes 0.8 of it, leaving her
        // 7.2 and giving the member 0.8, and the screen shows it as "+0.8".
        hers.put("workMoney", 8.0);

        SelectPeopleAct select = Robolectric.buildActivity(SelectPeopleAct.class).setup().get();
        ListView people = select.findViewById(R.id.lv_select_people);
        ChatScreens.waitFor(() -> people.getAdapter().getCount() == 1);
        KpScreens.tapRow(people, "李娜");
        RedPacketGourdAct gourd = ChatScreens.next(select, RedPacketGourdAct.class);
        TextView total = gourd.findViewById(R.id.tv_total);
        ChatScreens.waitFor(() -> "+0.8".equals(total.getText().toString()));
        assertEquals("+0.8", total.getText().toString());
        ChatScreens.shot(gourd, "gourd");
        assertEquals(7.2, (Double) hers.get("workMoney"), 0.001);
        assertEquals(0.8, (Double) mine.get("workMoney"), 0.001);
        // With the one gourd used, another use is refused.
        Robolectric.buildActivity(RedPacketGourdAct.class, new Intent().putExtra("memberId", li.id)).setup();
        assertEquals("没有可用的葫芦", ChatScreens.toast());

        RedPacketPowerListAct powers = Robolectric.buildActivity(RedPacketPowerListAct.class).setup().get();
        ListView list = powers.findViewById(R.id.listview_power);
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 3);
        // idle lets the ListView lay out its rows, so getChildAt(0) is not null when read.
        ChatScreens.idle();
        assertEquals("还差4位亲人", ((TextView) list.getChildAt(0).findViewById(R.id.tv_can_describe)).getText().toString());
        ChatScreens.shot(powers, "powers");
    }

    @Test
    public void theGourdsWorkMoneyDetailListsItsUseAndOpensTheRelative() throws Exception {
        ChatPeer li = ChatPeer.register("13900000002", "李", "娜");
        int me = ChatPeer.logIn("13900000001", "王", "伟");
        Store.add("kp_contacts", Store.record("ownerId", me, "bandId", li.id, "nickName", "李娜", "state", "agree"));
        Map<String, Object> mine = Store.find("kp_members", "id", me);
        mine.put("copperNum", 1);
        // The member starts with 2.0 work money, which the detail screen shows as the work figure,
        // apart from what the gourd brings in.
        mine.put("workMoney", 2.0);
        Store.find("kp_members", "id", li.id).put("workMoney", 8.0);

        SelectPeopleAct select = Robolectric.buildActivity(SelectPeopleAct.class).setup().get();
        ListView people = select.findViewById(R.id.lv_select_people);
        ChatScreens.waitFor(() -> people.getAdapter().getCount() == 1);
        KpScreens.tapRow(people, "李娜");
        RedPacketGourdAct gourd = ChatScreens.next(select, RedPacketGourdAct.class);
        // The gourd's result dialog appears only after the server replies, so the test waits until
        // its btn_none is both present and shown.
        ChatScreens.waitFor(() -> gourd.findViewById(R.id.btn_none) != null && gourd.findViewById(R.id.btn_none).isShown());
        // The only gourd used, the dialog's one button leads to the round's work money detail.
        RedPacketAssiListAct detail = ChatScreens.tap(gourd, R.id.btn_none, RedPacketAssiListAct.class);
        TextView net = detail.findViewById(R.id.tv_money);
        // Only the net field is waited on; the other three figures are read once it has text.
        ChatScreens.waitFor(() -> net.length() > 0);
        // Worked numbers: net 2.8 = work 2.0 + gourd take 0.8 − taken from the member 0.0.
        assertEquals("￥2.0 ￥0.8 ￥0.0 ￥2.8", ((TextView) detail.findViewById(R.id.tv_workMoney)).getText() + " "
                + ((TextView) detail.findViewById(R.id.tv_assiMoney)).getText() + " "
                + ((TextView) detail.findViewById(R.id.tv_beAssiMoney)).getText() + " " + net.getText());
        RecyclerView rows = detail.findViewById(R.id.lv_members);
        ChatScreens.idle();
        // The first row records the use with the relative's name and the amount taken.
        assertEquals("用葫芦吸了李娜0.8元", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        ChatScreens.shot(detail, "work-money-detail");
        detail.findViewById(R.id.btn_use).performClick();
        assertEquals("没有可用的葫芦", ChatScreens.toast());
        // Shared to a kp friend, the invitation card goes to the in-app forward screen.
        detail.findViewById(R.id.btn_state_btn_share).performClick();
        // Share opens a PopupWindow rather than a dialog, so it is fetched from the application
        // shadow and its share_kp option is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_kp).performClick();
        assertEquals(513, ChatScreens.next(detail, ContactsForwardAct.class).getIntent().getIntExtra("intent_type", 0));
        rows.getChildAt(0).performClick();
        // Tapping a use row opens the relative's profile with her member id in the "id" extra.
        assertEquals(li.id, ChatScreens.next(detail, MyInfoDetail.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void theNotEnoughPowerPanelShowsOnANewlyBuiltView() throws Exception {
        // The panel is built from the application context with no activity.
        RedPacketDropDialogtwo panel = new RedPacketDropDialogtwo(RuntimeEnvironment.getApplication());
        panel.setViewStubNoEnoughPower(30, 100);
        // Worked numbers: 30 of 100 power leaves 100 − 30 = 70 still needed, in the text shown.
        assertEquals("总力量值：30还需要70力量值", ((TextView) panel.findViewById(R.id.tv_need)).getText().toString());
    }
}
