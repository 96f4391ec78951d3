/*
 * Builds a non-cancelable dialog that collects a name from an EditText and hands it to a callback.
 * The Builder constructor inflates v3_user_name and creates the dialog, and create() attaches the
 * next-button handler and returns that dialog. On each allowed click the input is trimmed and a
 * blank value is ignored without feedback. A value shorter than two characters shows a short
 * toast, and anything else goes to onNext together with the dialog.
 */
package com.kp5000.Main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.StringUtils;

/**
 * name dialog
 */
public class PerfectrNameDialog extends Dialog {

    public PerfectrNameDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private EditText nameInput;
        private TextView nextText;
        private OnNextClickListener nextListener;
        PerfectrNameDialog dialog;

        public Builder(Context context) {
            this.context = context;
            initView(context);
        }

        public Builder setOnNextClickListener(OnNextClickListener nextListener) {
            this.nextListener = nextListener;
            return this;
        }

        /**
         * 实例化界面
         */
        public void initView(Context context) {
            View v = LayoutInflater.from(context).inflate(R.layout.v3_user_name, null);
            dialog = new PerfectrNameDialog(context, R.style.Dialog);
            dialog.addContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(false);
            nameInput = (EditText) v.findViewById(R.id.et_name);
            nextText = (TextView) v.findViewById(R.id.tv_next);
        }

        public PerfectrNameDialog create() {
            nextText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ClickUtils.isClickAllowed()) {
                        String name = nameInput.getText().toString().trim();
                        if (!StringUtils.isBlank(name)) {
                            // For example, the input "  A " trims to "A", which has length 1, so
                            // the toast shows and onNext is not called; "AB" passes this check.
                            if (name.length() < 2) {
                                AppToast.showShort("请填写正确的姓名");
                                return;
                            }
                            // The dialog is handed over so the callback can dismiss it, because
                            // this handler never does.
                            if (nextListener != null) {
                                nextListener.onNext(name, dialog);
                            }
                        }
                    }
                }
            });
            return dialog;
        }
    }

    public interface OnNextClickListener {
        void onNext(String name, Dialog dialog);
    }
}
