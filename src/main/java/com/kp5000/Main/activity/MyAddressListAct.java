/*
 * Shows the guide screen for importing the address book. The lead button opens
 * AddNewFriendMobileAct and closes this screen, while the give-up text only closes it. The layout
 * comes from getContentView, and onCreate looks up both views by id.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.addresslist.AddNewFriendMobileAct;

/****
 * 通讯录导入引导页面
 */

public class MyAddressListAct extends SwipeBackBaseActivity {

    private Button leadAddressListButton;
    private TextView giveUpView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        leadAddressListButton = (Button)findViewById(R.id.btn_lead_address_list);
        giveUpView = (TextView)findViewById(R.id.give_up_tv);

        leadAddressListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAddressListAct.this,AddNewFriendMobileAct.class);
                startActivity(i);
                // Finishing after startActivity removes the guide from the back stack, so Back
                // from the next screen does not return here.
                finish();
            }
        });

        giveUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected int getContentView() {
        return R.layout.lead_address_list;
    }
}
