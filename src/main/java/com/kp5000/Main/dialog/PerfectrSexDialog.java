/*
 * Builds a non-cancelable dialog with a radio group for choosing sex and a next button that
 * reports the choice. The Builder constructor inflates v3_user_sex and creates the dialog, and
 * create() returns it. The radio group's change listener keeps the current choice in the builder's
 * sex field, and the next handler reads that field when it is clicked.
 */
package com.kp5000.Main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kp5000.Main.R;

/**
 * sex dialog
 */
public class PerfectrSexDialog extends Dialog {

    public PerfectrSexDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private String sex;
        private PerfectrSexDialog dialog;

        private RadioGroup sexGroup;
        private TextView nextText;
        private OnNextClickListener nextListener;

        public Builder(Context context) {
            initView(context);
        }

        public Builder setOnNextClickListener(OnNextClickListener nextListener) {
            this.nextListener = nextListener;
            return this;
        }

        public PerfectrSexDialog create() {
            // Both handlers are attached only if setOnNextClickListener ran before create().
            // Otherwise neither the radio group nor the next button reacts, so the call order
            // matters.
            if (nextListener != null) {
                nextText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping next before any option is chosen does nothing, because sex
                        // starts as null.
                        if (sex != null) {
                            nextListener.onNext("" + sex, dialog);
                        }
                    }
                });

                sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // A checked id maps to "male" or "female". RadioGroup reports -1 when the
                        // check is cleared, which resets sex to null, and any other id leaves the
                        // previous value.
                        switch (checkedId) {
                            case R.id.rb_man:
                                sex = "male";
                                break;
                            case R.id.rb_woman:
                                sex = "female";
                                break;
                            case -1:
                                sex = null;
                                break;
                        }
                    }
                });
            }
            return dialog;
        }

        /**
         * 实例化界面
         */
        private void initView(Context context) {
            View v = LayoutInflater.from(context).inflate(R.layout.v3_user_sex, null);
            dialog = new PerfectrSexDialog(context, R.style.Dialog);
            dialog.addContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(false);
            sexGroup = (RadioGroup) v.findViewById(R.id.radiogroup);
            nextText = (TextView) v.findViewById(R.id.tv_next);
        }
    }

    public interface OnNextClickListener {
        void onNext(String sex, Dialog dialog);
    }
}
