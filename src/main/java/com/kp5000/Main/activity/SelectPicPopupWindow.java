/*
 * Builds a bottom share panel as a PopupWindow from share_popup_window1. Its five share rows all
 * report to the one listener the caller passes in, so the caller tells them apart by the clicked
 * view. The panel fills the width, takes focus, has a transparent background and the AnimFade
 * animation. It closes from the back area or from a tap above its top row, and it always makes the
 * share_kp row visible.
 */
package com.kp5000.Main.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.kp5000.Main.R;

public class SelectPicPopupWindow extends PopupWindow {

    private View menuView;
    private LinearLayout kpShareLayout;
    private LinearLayout qqShareLayout;
    private LinearLayout wxShareLayout;
    private LinearLayout wbShareLayout;
    private LinearLayout wxFriendShareLayout;
    private RelativeLayout backLayout;

    /**
     * The caller's listener goes on all five share rows but not on the back area, whose own
     * listener only dismisses the panel.
     */
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.share_popup_window1, null);
        kpShareLayout = (LinearLayout) menuView
                .findViewById(R.id.share_kp);
        qqShareLayout = (LinearLayout) menuView
                .findViewById(R.id.share_qq);
        wxShareLayout = (LinearLayout) menuView
                .findViewById(R.id.share_wx);
        wbShareLayout = (LinearLayout) menuView
                .findViewById(R.id.share_wb);
        wxFriendShareLayout = (LinearLayout) menuView
                .findViewById(R.id.share_wx_friend);
        backLayout = (RelativeLayout) menuView.findViewById(R.id.relativelayout_back);

        // share_kp is shown unconditionally. The other rows keep the visibility the layout gives
        // them.
        kpShareLayout.setVisibility(View.VISIBLE);
        //取消按钮
        backLayout
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        //销毁弹出框
                        dismiss();
                    }
                });
        //设置按钮监听
        kpShareLayout.setOnClickListener(itemsOnClick);
        qqShareLayout.setOnClickListener(itemsOnClick);
        wxShareLayout.setOnClickListener(itemsOnClick);
        wxFriendShareLayout.setOnClickListener(itemsOnClick);
        wbShareLayout.setOnClickListener(itemsOnClick);
        //设置SelectPicPopupWindow的View
        this.setContentView(menuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可获得焦点
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimFade);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //menuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        menuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The tap counts as outside the panel when the touch's y is above the top of
                // linearLayout_top. The test uses the touch coordinates, so an ACTION_UP
                // meeting that condition dismisses.
                int height = menuView.findViewById(R.id.linearLayout_top).getTop();
                // getY is in menuView's coordinates. Example: if linearLayout_top starts at 200, a
                // release at y 150 dismisses and one at 250 keeps the panel open.
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches menuView, including touches
                // below the top row that do not dismiss.
                return true;
            }
        });

    }

}
