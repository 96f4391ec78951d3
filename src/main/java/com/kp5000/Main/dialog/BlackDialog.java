/*
 * Shows a themed dialog that displays the given name and sends its two buttons to one listener:
 * select calls onSelect and cancel calls onCancel. The layout is built in onCreate, so the name
 * has to be passed to the constructor. Neither handler dismisses the dialog, so that is left to
 * the listener.
 */
package com.kp5000.Main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.R;

public class BlackDialog extends Dialog {

    private OnSelectListener selectListener;

    private String name;

    public interface OnSelectListener{
        void onSelect();
        void onCancel();
    }

    public BlackDialog(Context context,String name) {
        super(context, R.style.SelectPhotoDialogTheme);
        this.name=name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_black_dialog);
        TextView tv_name_show=(TextView)findViewById(R.id.tv_name_show);
        tv_name_show.setText(name);
        findViewById(R.id.select).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so it can be set before or after the
                // dialog is shown; with no listener set, the click does nothing.
                if(null!=selectListener){
                    selectListener.onSelect();
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=selectListener){
                    selectListener.onCancel();
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener selectListener){
        this.selectListener=selectListener;
    }
}
