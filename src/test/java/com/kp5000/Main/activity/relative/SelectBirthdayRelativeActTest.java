package com.kp5000.Main.activity.relative;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;


import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutAct;
import com.kp5000.Main.aversion3.me.activity.RelativeMaperAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


/**
 * The birthday red packet's "more relatives" (SelectBirthdayRelativeAct, reached from the family
 * tree's red packet, the tree being started by nothing in this code) picks the receiver.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectBirthdayRelativeActTest {

    @After
    public void clear() throws Exception {
        KpScreens.clear();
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
