/*
 * Bottom-anchored share dialog with three target rows and a cancel row, which reports the chosen
 * target through ShareListener. onCreate sets the layout, initU finds the target rows, wires the
 * cancel row's click directly, and fits the window to the full screen width at the bottom. bindV
 * then attaches the three target rows, so all four rows lead to onClick. Unlike the other dialogs,
 * results here start at 0, and cancel is told apart by leaving the result at -1.
 */
package com.telnodor.shuke.help.view.wight.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnodor.shuke.help.R;

public class ShareDialog extends Dialog implements View.OnClickListener {

    public interface ShareListener {
        /**
         * Receives 0, 1 or 2 in row order; cancel taps are not reported.
         */
        void onItemSelected(int itemIndex);  // 0: 微信, 1: 微信朋友圈, 2: 微信收藏
    }

    private TextView wxText, wxqText, wechatSCText;
    private ShareListener listener;

    public ShareDialog(Context context, int themeResId) {
        super(context,themeResId);
    }

    private void initU(){
        wxText  =  findViewById(R.id.tvShareWX);
        wxqText = findViewById(R.id.tvShareWXQ);
        wechatSCText =  findViewById(R.id.tvShareWeChatSC);
        // The cancel row is not kept in a field; its click handler is attached here instead of in
        // bindV.
        findViewById(R.id.tvShareCle).setOnClickListener(this);
        DisplayMetrics d = this.getScreenMetrics();
        WindowManager.LayoutParams p = getWindowParams();
        p.width = d.widthPixels;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        getDialogWindow().setAttributes(p);
        getDialogWindow().setWindowAnimations(R.style.dialogAnim);
    }

    private void bindV(){
        wxText.setOnClickListener(this);
        wxqText.setOnClickListener(this);
        wechatSCText.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initU must run after this call so that findViewById can find the rows, and bindV must
        // run after initU.
        setContentView(R.layout.dialog_share_view);
        initU();
        bindV();
    }

    /**
     * 得到dialog的window，改变大小
     */
    public Window getDialogWindow() {
        return this.getWindow();
    }

    /**
     * 获取屏幕宽高
     */
    public DisplayMetrics getScreenMetrics() {
        DisplayMetrics d = new DisplayMetrics();
        WindowManager window = getDialogWindow().getWindowManager();
        window.getDefaultDisplay().getMetrics(d);
        return d;
    }

    /**
     * 获取Dialog模式下属性
     */
    public WindowManager.LayoutParams getWindowParams() {
        return this.getWindow().getAttributes();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // -1 marks no choice, because 0 is a valid result here.
        int result = -1;

        switch (v.getId()) {
            case R.id.tvShareWX:
                result = 0;
                break;

            case R.id.tvShareWXQ:
                result = 1;
                break;

            case R.id.tvShareWeChatSC:
                result = 2;
                break;

            // Leaves the result at -1, so the check below skips the listener.
            case R.id.tvShareCle:
                dismiss();
                break;
        }

        // The filter is -1 rather than 0, so a tap on the first row still delivers 0.
        if (listener != null && result != -1) {
            listener.onItemSelected(result);
        }

        this.dismiss();

    }

}
