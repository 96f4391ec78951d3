/*
 * Bottom-anchored dialog with four option rows and a cancel row, which reports the tapped option
 * through FourOptionListener. onCreate sets the layout, initU finds the five rows and fits the
 * window to the full screen width at the bottom with the shared animation style, and bindV sends
 * every row's clicks to onClick. onClick turns the tapped id into 1 through 4, or 0 for cancel,
 * tells the listener about nonzero values, and then dismisses.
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

public class FourOptionDialog extends Dialog implements View.OnClickListener {

    public interface FourOptionListener {
        /**
         * Receives 1 through 4 in row order; cancel taps do not reach it.
         */
        void onItemSelected2(int itemIndex);  // 1-4: selected option
    }

    private TextView firstText, secondText, thirdText, fourthText, cancelText;
    /**
     * Read only in onClick, so it may be set at any time before a tap, or left null.
     */
    private FourOptionListener listener;

    public FourOptionDialog(Context context, int themeResId) {
        super(context,themeResId);
    }

    private void initU(){
        firstText  =  findViewById(R.id.tv1);
        secondText = findViewById(R.id.tv2);
        thirdText =  findViewById(R.id.tv3);
        fourthText  =  findViewById(R.id.tv4);
        cancelText =  findViewById(R.id.tvCancle);
        // The width comes from the full display width in pixels; the height wraps the content and
        // gravity anchors the window to the bottom.
        DisplayMetrics d = this.getScreenMetrics();
        WindowManager.LayoutParams p = getWindowParams();
        p.width = d.widthPixels;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        // Writing the edited attributes back through setAttributes is what makes the window apply
        // the new size and position.
        getDialogWindow().setAttributes(p);
        getDialogWindow().setWindowAnimations(com.telnodor.shuke.help.R.style.dialogAnim);
    }

    private void bindV(){
        firstText.setOnClickListener(this);
        secondText.setOnClickListener(this);
        thirdText.setOnClickListener(this);
        fourthText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views only exist after this call, so initU and then bindV must follow it.
        setContentView(com.telnodor.shuke.help.R.layout.dialog_vis);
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

    public void setListener(FourOptionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // Stays -1 if the view matches none of the five ids.
        int result = -1;

        switch (v.getId()) {
            case R.id.tv1:
                result = 1;
                break;

            case R.id.tv2:
                result = 2;
                break;

            case R.id.tv3:
                result = 3;
                break;

            case R.id.tv4:
                result = 4;
                break;

            case R.id.tvCancle:
                result = 0;
                break;
        }

        // Cancel's 0 is filtered out, so a tap on tv4 delivers 4 while a cancel tap only closes
        // the dialog.
        if (listener != null && result != 0) {
            listener.onItemSelected2(result);
        }

        this.dismiss();

    }

}
