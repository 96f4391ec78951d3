/*
 * Plain activity that shows the red_packet_dialog layout through the base class's getContentView
 * hook and adds no behaviour of its own.
 */
package com.kp5000.Main.activity.chat.redpacket;

import android.os.Bundle;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;

public class RedPacketDialogAct extends SwipeBackBaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.red_packet_dialog;
    }
}
