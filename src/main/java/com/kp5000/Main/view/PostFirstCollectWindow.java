/*
 * Shows a centered, full-width popup built from pop_collect_first that dims the activity window
 * while it is open; its single button closes it. showHitnWindows dims the window and then shows
 * the popup, and the dismiss override restores full opacity.
 */
package com.kp5000.Main.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;

public class PostFirstCollectWindow extends PopupWindow {
    BaseActivity mContext;
    View layout;
    Button btnSumbit;

    public PostFirstCollectWindow(BaseActivity mContext) {
        this.mContext = mContext;
        init();
    }

    public void showHitnWindows(View v) {
        setWindowAlpha(0.5f);
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    public void init() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        layout = LayoutInflater.from(mContext).inflate(R.layout.pop_collect_first, null);
        btnSumbit = (Button) layout.findViewById(R.id.btn_first_pop_sub);
        btnSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // dismiss() is overridden, so every close path that goes through it undoes the dimming.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setContentView(layout);


    }


    /**
     * 设置添加屏幕的背景透明度
     */
    private void setWindowAlpha(float bgAlpha) {
        //透明的范围是0 ~ 1，0为完全透明，1为完全不透明
        if (bgAlpha < 0 || bgAlpha > 1) {
            return;
        }
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Exactly 1 counts as undimmed and removes the dim flag; any lower value, such as the 0.5
        // from showHitnWindows, adds it.
        if (bgAlpha == 1) {
            //移除半透明的flag
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {

            //添加半透明的flag
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        //所有的参数都放进去
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Restores the activity window before the popup goes away.
        setWindowAlpha(1f);
        super.dismiss();
    }
}
