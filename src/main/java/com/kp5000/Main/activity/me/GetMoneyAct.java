/*
 * Full-screen, dialog-style activity with a close button that finishes it and a go button that
 * opens ExchangeActivity. onAttachedToWindow resizes the window's decor view to the screen width
 * and height reported by SysUtil once the window exists.
 */
package com.kp5000.Main.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SysUtil;

public class GetMoneyAct extends Activity {

    private ImageView closeButton;
    private ImageView goButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exchange_dialog);
        closeButton = (ImageView) findViewById(R.id.iv_finish);
        goButton = (ImageView) findViewById(R.id.iv_go);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ExchangeActivity only when ClickUtils.isClickAllowed() returns true. This
                // activity is not finished, so it stays underneath.
                if (ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(GetMoneyAct.this,ExchangeActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View view = getWindow().getDecorView();
        // Done here rather than in onCreate because the decor view carries window layout params
        // once it is attached to the window manager.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)view.getLayoutParams();
        int screenHeight = SysUtil.getScreenHeight(this);
        int screenWidth = SysUtil.getScreenWidth(this);
        int dialogWidth = screenWidth;
        int dialogHeight = screenHeight;
        layoutParams.height= dialogHeight;
        layoutParams.width= dialogWidth;
        // Applies the new width and height to the window that is already attached.
        getWindowManager().updateViewLayout(view, layoutParams);
    }
}
