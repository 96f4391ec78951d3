/*
 * Bottom-anchored dialog with two option rows and a cancel row, which reports the tapped option
 * through ConfirmListener. onCreate inflates the layout, then initU finds the rows, applies any
 * texts stored earlier by setTexts, and stretches the window across the screen with the shared
 * animation style. bindV then routes the clicks of all three rows to onClick. setTexts may be
 * called before or after the dialog is created, because it both stores the strings and updates
 * views that already exist.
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

import com.kp5000.Main.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        /**
         * Receives 1 or 2; cancel taps never reach this callback.
         */
        void onOptionSelected(int itemIndex);  // 1: 第一个按钮, 2: 第二个按钮
    }

    private TextView firstText, secondText, cancelText;
    private ConfirmListener listener;
    /**
     * Kept so that texts given before onCreate can be applied once the views exist.
     */
    private String firstContent, secondContent;

    public ConfirmDialog(Context context, int themeResId) {
        super(context,themeResId);
    }

    private void initU(){
        firstText  =  findViewById(R.id.tv1);
        secondText = findViewById(R.id.tv2);
        // Both strings must be non-null; if either is null, the layout's own texts stay.
        if(firstContent != null && secondContent != null) {
            firstText.setText(firstContent);
            secondText.setText(secondContent);
        }
        cancelText =  findViewById(R.id.tvCancle);
        // The width is the full display width in pixels, the height wraps the content, and gravity
        // pins the window to the bottom edge.
        DisplayMetrics d = this.getScreenMetrics();
        WindowManager.LayoutParams p = getWindowParams();
        p.width = d.widthPixels;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        getDialogWindow().setAttributes(p);
        getDialogWindow().setWindowAnimations(com.telnodor.shuke.help.R.style.dialogAnim);
    }

    private void bindV(){
        firstText.setOnClickListener(this);
        secondText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows exist only after setContentView, and bindV uses the fields that initU fills, so
        // this order is required.
        setContentView(com.telnodor.shuke.help.R.layout.dialog_gq);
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

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setTexts(String first, String second) {
        firstContent = first;
        secondContent = second;

        // Before onCreate these fields are null, so only the stored strings change and initU
        // applies them later.
        if (firstText != null && secondText != null) {
            firstText.setText(first);
            secondText.setText(second);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // Stays -1 if the clicked view matches none of the three ids.
        int result = -1;

        switch (v.getId()) {
            case R.id.tv1:
                result = 1;
                break;

            case R.id.tv2:
                result = 2;
                break;

            case R.id.tvCancle:
                result = 0;
                break;
        }

        // Cancel maps to 0 and is filtered out here; the dialog closes whether or not the listener
        // is told.
        if (listener != null && result != 0) {
            listener.onOptionSelected(result);
        }

        this.dismiss();

    }

}
