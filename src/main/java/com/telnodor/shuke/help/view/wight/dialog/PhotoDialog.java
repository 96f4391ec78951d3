/*
 * Bottom-anchored dialog offering photo, album and save rows plus a cancel row, which reports the
 * choice through PhotoListener. onCreate sets the layout, initU finds the rows and fits the window
 * to the full screen width at the bottom, and bindV routes all four rows' clicks to onClick. The
 * cancel row's id comes from a different R class than the other rows, both in initU and in
 * onClick. hideSaveButton removes the save row from the layout.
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

public class PhotoDialog extends Dialog implements View.OnClickListener {

    public interface PhotoListener {
        /**
         * Receives 1 for photo, 2 for album and 3 for save; cancel is not reported.
         */
        void onItemSelected(int itemIndex);  // 1: photo, 2: album, 3: save
    }

    private TextView photoText, albumText, cancelText,saveText;
    private PhotoListener listener;

    public PhotoDialog(Context context, int themeResId) {
        super(context,themeResId);
    }

    private void initU(){
        photoText  =  findViewById(R.id.tvPz);
        albumText = findViewById(R.id.tvXc);
        // The cancel row is looked up through the other package's R class, and onClick matches it
        // the same way.
        cancelText =  findViewById(com.kp5000.Main.R.id.tvCancle);
        saveText  =  findViewById(R.id.tvSave);
        DisplayMetrics d = this.getScreenMetrics();
        WindowManager.LayoutParams p = getWindowParams();
        p.width = d.widthPixels;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        getDialogWindow().setAttributes(p);
        getDialogWindow().setWindowAnimations(R.style.dialogAnim);
    }

    private void bindV(){
        photoText.setOnClickListener(this);
        albumText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initU and bindV depend on the views this call inflates, so they must run after it.
        setContentView(R.layout.dialog_xiangce);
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

    public void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only once onCreate has filled saveText; called earlier, it does nothing.
     */
    public void hideSaveButton() {
        if (saveText != null) {
            // GONE also frees the row's space, so the sheet becomes shorter instead of leaving a
            // gap.
            saveText.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // Remains -1 if the clicked view is none of the four rows.
        int result = -1;

        switch (v.getId()) {
            case R.id.tvPz:
                result = 1;
                break;

            case R.id.tvXc:
                result = 2;
                break;
            case R.id.tvSave:
                result = 3;
                break;
            case com.kp5000.Main.R.id.tvCancle:
                result = 0;
                break;
        }

        // A tap on save sends 3, while cancel's 0 is filtered out; the dialog closes in every
        // case.
        if (listener != null && result != 0) {
            listener.onItemSelected(result);
        }

        this.dismiss();
    }

}
