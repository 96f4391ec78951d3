package com.base.library.weight;

import android.content.Context;
import android.widget.TextView;

/**
 * The two-button dialog with a title and a message (TitleContentDialog), under the names that
 * DialogUtils uses.
 */
public class ConfirmDialog extends TitleContentDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setMessage(CharSequence message) {
        setContent(message);
    }

    public TextView getLeftView() {
        return getLeftButton();
    }

    public TextView getRightView() {
        return getRightButton();
    }
}
