package com.kp5000.Main.activity.relative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.me.activity.RelativeMaperAct;
import com.kp5000.Main.aversion3.view.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * The older birthday screens: BirthdayBlessingAct (nothing in the app starts it; the host starts it
 * with the relative the birthday page hands its newer copy) sends the server's blessing by SMS, and
 * the birthday red packet's "more relatives" (SelectBirthdayRelativeAct, reached from the family
 * tree's red packet, the tree being started by nothing in this code either) picks the receiver.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirthdayPickAndBlessTest {

    @After
    public void clear() throws Exception {
        KpScreens.clear();
    }

    @Test
    public void theOlderBlessingScreenSendsTheServersBlessing() throws Exception {
        Map<String, Object> mother = KpScreens.register("13900000002", "李芳", "female");
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_MONTH, 3);
        birthday.add(Calendar.YEAR, -50);
        mother.put("birthdayType", "sun_cld");
        mother.put("birthdaySun", new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime()));
        int me = Family.login("13900000001", "王明");
        MainTabActivity main = Family.start();
        Family.addRelative(me, "母亲", "李芳", "13900000002");
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(3).performClick();
        Family.await(() -> main.findViewById(R.id.rl_birthday) != null);
        Family.tap(main.findViewById(R.id.rl_birthday));
        ListView rows = Family.open(RelativeBirthdayListAct.class).findViewById(R.id.listview_birth);
        Thread.sleep(1000);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Family.tap(Family.open(RelativeBirthdayAct.class).findViewById(R.id.iv_blessing));
        Intent handed = Family.started(BirthdayBlessingActNew.class);

        Activity blessing = Robolectric.buildActivity(BirthdayBlessingAct.class,
                new Intent(handed).setClass(main, BirthdayBlessingAct.class)).setup().get();
        assertEquals("李芳", ((TextView) blessing.findViewById(R.id.tv_name)).getText().toString());
        TextView text = blessing.findViewById(R.id.et_blessing);
        Family.await(() -> text.length() > 0);
        String words = text.getText().toString();
        blessing.findViewById(R.id.iv_message).performClick();
        Family.await(() -> !Store.rows("kp_birthday_messages").isEmpty());
        assertEquals("13900000002", Store.rows("kp_birthday_messages").get(0).get("phoneNum"));
        assertEquals(words, Store.rows("kp_birthday_messages").get(0).get("content"));
        assertEquals("发送成功!", Family.toast());
        blessing.findViewById(R.id.iv_message).performClick();
        assertEquals("短信已发送，请选择其它发送方式！", Family.toast());
        assertEquals(1, Store.rows("kp_birthday_messages").size());
        KpScreens.shot(blessing, "birthday-blessing-older");
    }

    @Test
    public void aRelativePickedFromTheMoreListIsTheBirthdayPacketsReceiver() throws Exception {
        String[][] family = {{"父亲", "王父", "male"}, {"母亲", "李芳", "female"}, {"妻子", "张丽", "female"},
                {"儿子", "王子", "male"}, {"女儿", "王女", "female"}};
        for (int i = 0; i < family.length; i++) {
            KpScreens.register("1390000001" + i, family[i][1], family[i][2]);
        }
        int me = Family.login("13900000001", "王明");
        Family.start();
        for (int i = 0; i < family.length; i++) {
            Family.addRelative(me, family[i][0], family[i][1], "1390000001" + i);
        }

        // The family tree's "send a red packet", switched to a birthday packet: five relatives are
        // more than its row shows, so "more" opens the list to pick from.
        RelativeMaperAct tree = KpScreens.start(RelativeMaperAct.class, null);
        Family.settle();
        RedPacketPutAct put = KpScreens.tap(tree, R.id.tv_send_redpacket, RedPacketPutAct.class);
        KpScreens.tapRow(put.getWindow().getDecorView(), put.getString(R.string.tv_redpacket_greeting));
        KpScreens.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), put.getString(R.string.tv_redpacket_birthday));
        KpScreens.tapRow(put.getWindow().getDecorView(), "更多");
        SelectBirthdayRelativeAct select = KpScreens.next(put, SelectBirthdayRelativeAct.class);
        RecyclerView list = select.findViewById(R.id.recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        KpScreens.idle();
        String listed = KpScreens.texts(select);
        assertTrue(listed, listed.contains("王女") && list.getAdapter().getItemCount() == 6);
        // A second tap on the checked relative clears the choice; a third checks her again.
        KpScreens.tapRow(list, "王女");
        KpScreens.tapRow(list, "王女");
        assertFalse(select.findViewById(R.id.tv_sure).isEnabled());
        KpScreens.tapRow(list, "王女");
        KpScreens.tapRow(select.getWindow().getDecorView(), "确定");
        KpScreens.returnTo(put, select);

        // Back on the packet screen the picked relative heads the row, checked.
        RecyclerView row = put.findViewById(R.id.recyclerView);
        KpScreens.waitFor(() -> row.getChildCount() > 0 && Family.texts(row.getChildAt(0)).contains("王女"));
        assertTrue(Family.texts(row.getChildAt(0)), Family.texts(row.getChildAt(0)).contains("王女") && row.getHeight() > 0);
        KpScreens.shot(put, "birthday-packet-picked");
    }
}
