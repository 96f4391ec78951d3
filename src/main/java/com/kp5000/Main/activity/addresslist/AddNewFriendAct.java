/*
 * Shows the add-friend menu, where each tappable row opens another screen. The views are looked up
 * in onCreate after super.onCreate, which is where getContentView supplies the addnewfriend
 * layout. Each listener either starts a target activity with a fresh Intent or closes this screen,
 * and no state is kept beyond the view references.
 */
package com.kp5000.Main.activity.addresslist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.MipcaActivityCapture;
import com.kp5000.Main.activity.QrCodeAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;

public class AddNewFriendAct extends SwipeBackBaseActivity {

    //	搜索陌生人栏
    public EditText searchEditText;
    //	返回按钮
    public ImageButton backButton;
    //	手机联系人
    public RelativeLayout phoneContactsLayout;
    //	扫一扫
    public RelativeLayout sweepLayout;
    /**
     * Row that opens QrCodeAct.
     */
    public RelativeLayout myQrCodeLayout;
    /**
     * Row bound to R.id.sweep; it starts MipcaActivityCapture.
     */
    public RelativeLayout scanLayout;

    @Override
    protected int getContentView() {
        // Returned to the base activity, which inflates it; the findViewById calls below depend on
        // these ids existing in this layout.
        return R.layout.addnewfriend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, so the layout is set before any view lookup.
        super.onCreate(savedInstanceState);

        myQrCodeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_myqrcode);
        myQrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddNewFriendAct.this, QrCodeAct.class));
            }
        });

        //	返回按钮
        backButton = (ImageButton) findViewById(R.id.addnewfrined_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to whatever started it.
                finish();
            }
        });
        //	扫一扫
        sweepLayout = (RelativeLayout) findViewById(R.id.relativeLayout_sweep);
        sweepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //	搜索陌生人栏
        searchEditText = (EditText) findViewById(R.id.addnewfriend_editText);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search field opens a separate search screen instead of filtering
                // here.
                startActivity(new Intent(AddNewFriendAct.this, AddNewFriendSearchAct.class));
            }
        });
        //	手机联系人
        phoneContactsLayout = (RelativeLayout) findViewById(R.id.phone_contacts);
        phoneContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone contacts import screen.
                startActivity(new Intent(AddNewFriendAct.this, AddNewFriendMobileAct.class));
            }
        });
        scanLayout = (RelativeLayout) findViewById(R.id.sweep);
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddNewFriendAct.this, MipcaActivityCapture.class);
                startActivity(intent);
            }
        });
    }
}
