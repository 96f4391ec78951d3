/*
 * Builds a non-cancelable dialog from the v3_user_birthday layout, whose two text views both
 * report to one confirm callback. The Builder constructor inflates the view and creates the dialog
 * right away, and setOnClickListener stores the callback. create() then attaches the click
 * handlers and returns that same dialog instance. A click is ignored unless
 * ClickUtils.isClickAllowed() permits it, and it also does nothing when no callback is set.
 */
package com.kp5000.Main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.ClickUtils;

public class PerfectrBirthdayDialog extends Dialog {

    public PerfectrBirthdayDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private TextView selectedText;
        private TextView nextText;

        private OnClickListener clickListener;
        private PerfectrBirthdayDialog dialog;

        public Builder(Context context) {
            initView(context);
        }

        public Builder setOnClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public PerfectrBirthdayDialog create() {
            // Both views pass only the dialog to onConfirm, so the callback cannot tell from its
            // arguments which view was tapped.
            selectedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isClickAllowed()) {
                        if (clickListener != null) {
                            clickListener.onConfirm(Builder.this.dialog);
                        }
                    }
                }
            });
            nextText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isClickAllowed()) {
                        if (clickListener != null) {
                            clickListener.onConfirm(Builder.this.dialog);
                        }
                    }
                }
            });
            return dialog;
        }

        /**
         * 实例化界面
         */
        private void initView(Context context) {
            View v = LayoutInflater.from(context).inflate(R.layout.v3_user_birthday, null);
            selectedText = (TextView) v.findViewById(R.id.tv_selected);
            nextText = (TextView) v.findViewById(R.id.tv_next);
            // setCancelable(false) stops the back key from closing the dialog, so the confirm
            // callback has to dismiss it.
            dialog = new PerfectrBirthdayDialog(context, R.style.Dialog);
            dialog.addContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(false);
        }
    }

    public interface OnClickListener {
        void onConfirm(Dialog dialog);
    }
}
