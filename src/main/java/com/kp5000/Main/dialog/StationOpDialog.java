/*
 * Shows a themed dialog built from the phone_check layout, with a single button that calls the
 * listener's onSelect. The content is set in onCreate and the listener is read at click time, so
 * it can be set before or after the dialog is shown. With no listener set, the click does nothing.
 */
package com.kp5000.Main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kp5000.Main.R;

public class StationOpDialog extends Dialog {

    private OnSelectListener selectListener;

    public interface OnSelectListener {
        void onSelect();
    }

    public StationOpDialog(Context context) {
        super(context, R.style.SelectPhotoDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_check);
        findViewById(R.id.button_phone_check).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selectListener) {
                    selectListener.onSelect();
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
