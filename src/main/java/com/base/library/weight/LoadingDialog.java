/*
 * LoadingDialog shows a message in content_txt inside the transparent, rotating progress layout,
 * and it does not close on outside touches. TemplateDialog's constructor calls setLayout and
 * initViews, so messageView is ready once construction ends.
 */
package com.base.library.weight;

import android.content.Context;
import android.widget.TextView;

import com.base.library.R;

public class LoadingDialog extends TemplateDialog {
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.TransparentDialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViews() {
        messageView = findViewById(R.id.content_txt);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.rotating_progress_dialog_layout);
    }

    public void showMessage(String message) {
        // Nothing is shown while the host activity is finishing.
        if (isHostFinishing()) return;
        messageView.setText(message);
        // Later calls only change the text of a dialog that is already visible.
        if (!isShowing()) {
            show();
        }
    }

    public void showLoading(String message) {
        showMessage(message);
    }
}
