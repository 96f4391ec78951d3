/*
 * Shows the who_can_see layout in a dialog with the SelectPhotoDialogTheme style, and adds no
 * listeners or state of its own.
 */
package com.kp5000.Main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.kp5000.Main.R;

public class WhoCanSeeActDialog extends Dialog {

    public WhoCanSeeActDialog(Context context) {
        super(context, R.style.SelectPhotoDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.who_can_see);
    }

}
