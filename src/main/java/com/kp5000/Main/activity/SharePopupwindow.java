/*
 * Shows the share panel from share_popup_window1 as a PopupWindow. A flag decides whether the
 * share_kp row is made visible, and the short constructor passes true. All five share rows report
 * to the single listener the caller supplies, so the caller tells them apart by view. The panel
 * fills the width, takes focus, uses a transparent background and AnimFade, and closes from the
 * back area or from a release above its top row.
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

public class SharePopupwindow extends PopupWindow {

    private View menuView;
    private LinearLayout kpShareLayout;
    private LinearLayout qqShareLayout;
    private LinearLayout wxShareLayout;
    private LinearLayout wxFriendShareLayout;
    private LinearLayout wbShareLayout;
    private RelativeLayout backLayout;

    public SharePopupwindow(Activity context, View.OnClickListener itemsOnClick) {
        // Delegates with shareKp true, so callers that do not choose get the kp row shown.
        this(context,true,itemsOnClick);
    }
    public SharePopupwindow(Activity context,boolean shareKp, View.OnClickListener itemsOnClick) {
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
        wxFriendShareLayout = (LinearLayout) menuView
                .findViewById(R.id.share_wx_friend);
        wbShareLayout = (LinearLayout) menuView
                .findViewById(R.id.share_wb);
        backLayout = (RelativeLayout) menuView.findViewById(R.id.relativelayout_back);
        // When shareKp is false the kp row is not hidden explicitly; it keeps the layout's
        // visibility and still receives the click listener.
        if(shareKp){
            kpShareLayout.setVisibility(View.VISIBLE);
        }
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
        // All rows share itemsOnClick. The listener must branch on the clicked view's id to know
        // which target was chosen.
        qqShareLayout.setOnClickListener(itemsOnClick);
        wxShareLayout.setOnClickListener(itemsOnClick);
        wxFriendShareLayout.setOnClickListener(itemsOnClick);
        wbShareLayout.setOnClickListener(itemsOnClick);
        //设置SharePopupwindow的View
        this.setContentView(menuView);
        //设置SharePopupwindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置SharePopupwindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SharePopupwindow弹出窗体可获得焦点
        this.setFocusable(true);
        //设置SharePopupwindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimFade);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        //设置SharePopupwindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //menuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        menuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Dismisses on ACTION_UP when the touch's y is above the top of
                // linearLayout_top.
                int height = menuView.findViewById(R.id.linearLayout_top).getTop();
                // getY is in menuView's coordinates. Example: with linearLayout_top at 200, a
                // release at y 120 dismisses the panel and one at 300 does not.
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch reaching menuView is consumed, so touches below the top row do
                // nothing further.
                return true;
            }
        });

    }

}
