/*
 * Share popup that spans the screen width and shows four share buttons, all wired to one listener
 * supplied by the caller. The same listener receives every share click, so it must tell the
 * buttons apart by the clicked view, and the popup stays open after a share click unless that
 * listener dismisses it. The popup closes itself on its back area or on a finger lift above its
 * top panel.
 */
package com.kp5000.Main.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.kp5000.Main.R;

public class MeSelectPicPopupwindow extends PopupWindow {

    private View contentView;

    private LinearLayout wxFriendButton;

    private LinearLayout wxButton;

    private LinearLayout weiboButton;

    private LinearLayout qqButton;

    private RelativeLayout backLayout;

    public MeSelectPicPopupwindow(Activity activtiy, View.OnClickListener onClickListener) {
        // The activity is used both as the popup's context and to get the inflater.
        super(activtiy);
        LayoutInflater inflater = (LayoutInflater) activtiy
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.app_me_info_share, null);

        wxFriendButton = (LinearLayout) contentView.findViewById(R.id.share_wx_friend);
        wxButton = (LinearLayout) contentView.findViewById(R.id.share_wx);
        weiboButton = (LinearLayout) contentView.findViewById(R.id.share_wb);
        qqButton = (LinearLayout) contentView.findViewById(R.id.share_qq);
        backLayout = (RelativeLayout) contentView.findViewById(R.id.relativelayout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置按钮监听
        weiboButton.setOnClickListener(onClickListener);
        qqButton.setOnClickListener(onClickListener);
        wxButton.setOnClickListener(onClickListener);
        wxFriendButton.setOnClickListener(onClickListener);

        // 设置弹出窗口特征
        // 设置视图
        this.setContentView(this.contentView);
        // 设置弹出窗体的宽和高
        // 可以根据实际需要修改
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimFade);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Closes on a finger lift whose y, in content view coordinates, is above the top of
        // linearLayout_top. For example, with that top at 300, a release at y 120 dismisses, while
        // a release at 400 keeps the popup open. Returning true consumes every touch that reaches
        // the content view itself.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = contentView.findViewById(R.id.linearLayout_top).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

}
