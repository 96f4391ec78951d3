// Stand-in for com.bigkoo.pickerview.view.BasePickerView: the picker frame (title bar with
// cancel and confirm, wheels below) shown as a dialog, inside a given view, or at the bottom of
// the activity's window.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final Context context;
    /** The picker's own content: title bar and wheel row. */
    protected ViewGroup contentContainer;
    /** Where the wheels go. */
    protected LinearLayout wheelRow;
    /** Wraps the content when shown outside a dialog (dimmed, taps outside cancel). */
    private FrameLayout outerLayer;
    private Dialog dialog;
    private OnDismissListener onDismissListener;
    private boolean showing;
    protected View clickedView;

    protected BasePickerView(PickerOptions options) {
        this.mPickerOptions = options;
        this.context = options.context;
        build();
    }

    private void build() {
        if (mPickerOptions.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, null);
            contentContainer = custom instanceof ViewGroup ? (ViewGroup) custom : wrap(custom);
            int id = context.getResources().getIdentifier(
                    mPickerOptions.buildType == PickerOptions.TYPE_PICKER_TIME ? "timepicker" : "optionspicker",
                    "id", context.getPackageName());
            View slot = id != 0 ? custom.findViewById(id) : null;
            if (slot instanceof LinearLayout) {
                wheelRow = (LinearLayout) slot;
            } else {
                wheelRow = new LinearLayout(context);
                contentContainer.addView(wheelRow);
            }
            if (mPickerOptions.customListener != null) mPickerOptions.customListener.customLayout(custom);
        } else {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(0xFFF5F5F5);
            // Cancel and confirm texts are fixed in this stub; the library uses the texts set in
            // the options (textContentCancel, textContentConfirm), with these as defaults.
            TextView cancel = barText("取消");
            cancel.setOnClickListener(v -> {
                if (mPickerOptions.cancelListener != null) mPickerOptions.cancelListener.onClick(v);
                dismiss();
            });
            TextView title = barText(mPickerOptions.textContentTitle == null ? ""
                    : mPickerOptions.textContentTitle);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.BLACK);
            if (mPickerOptions.c0 > 0) title.setTextSize(mPickerOptions.c0 + 6);
            TextView submit = barText("确定");
            submit.setOnClickListener(v -> {
                clickedView = v;
                returnData();
                dismiss();
            });
            bar.addView(cancel);
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(submit);
            root.addView(bar);
            wheelRow = new LinearLayout(context);
            root.addView(wheelRow);
            contentContainer = root;
        }
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        // The dialog is built here when isAlphaGradient is set; in the library isAlphaGradient
        // only fades the wheel items toward the edges, and dialog mode comes from isDialog.
        if (mPickerOptions.isAlphaGradient) {
            dialog = new Dialog(context);
            FrameLayout holder = new FrameLayout(context);
            holder.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            dialog.setContentView(holder);
            dialog.setCancelable(mPickerOptions.keyBackCancelable);
            dialog.setOnDismissListener(d -> onDismissed());
        }
    }

    private ViewGroup wrap(View v) {
        FrameLayout f = new FrameLayout(context);
        f.addView(v);
        return f;
    }

    private TextView barText(String text) {
        TextView t = new TextView(context);
        t.setText(text);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        t.setPadding(pad, pad, pad, pad);
        t.setTextSize(16);
        // Both bar buttons take dividerColor here; the library colours them from textColorCancel
        // and textColorConfirm and uses dividerColor for the lines around the selected item.
        t.setTextColor(mPickerOptions.dividerColor != 0 ? mPickerOptions.dividerColor : 0xFF057DFF);
        return t;
    }

    /** A wheel over the given texts, styled from the options. */
    protected NumberPicker newWheel(String[] values, int selected, String label) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setValues(wheel, values, selected);
        // Wrapping follows isDialog here, whereas the library takes wheel wrapping from the cyclic
        // option.
        wheel.setWrapSelectorWheel(mPickerOptions.isDialog);
        if (Build.VERSION.SDK_INT >= 29) {
            if (mPickerOptions.textSizeContent > 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        mPickerOptions.textSizeContent,
                        context.getResources().getDisplayMetrics()));
            }
            if (mPickerOptions.textColorConfirm != 0) wheel.setTextColor(mPickerOptions.textColorConfirm);
        }
        LinearLayout column = new LinearLayout(context);
        column.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(wheel);
        if (label != null && label.length() > 0) {
            TextView l = new TextView(context);
            l.setText(label);
            if (mPickerOptions.textColorConfirm != 0) l.setTextColor(mPickerOptions.textColorConfirm);
            column.addView(l);
        }
        wheelRow.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    protected static void setValues(NumberPicker wheel, String[] values, int selected) {
        if (values.length == 0) values = new String[]{""};
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
    }

    /** Hands the current selection to the select listener. */
    public abstract void returnData();

    public void show() {
        if (showing) return;
        showing = true;
        if (dialog != null) {
            dialog.show();
            return;
        }
        ViewGroup parent = mPickerOptions.decorView;
        if (parent != null) {
            parent.addView(contentContainer);
            return;
        }
        if (context instanceof Activity) {
            ViewGroup decor = ((Activity) context).findViewById(android.R.id.content);
            outerLayer = new FrameLayout(context);
            outerLayer.setBackgroundColor(0x4D000000);
            outerLayer.setClickable(true);
            outerLayer.setOnClickListener(v -> {
                if (mPickerOptions.keyBackCancelable) dismiss();
            });
            contentContainer.setClickable(true);
            outerLayer.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            decor.addView(outerLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (!showing) return;
        if (dialog != null) {
            dialog.dismiss();
            return;
        }
        if (mPickerOptions.decorView != null) {
            mPickerOptions.decorView.removeView(contentContainer);
        } else if (outerLayer != null) {
            ((ViewGroup) outerLayer.getParent()).removeView(outerLayer);
            outerLayer.removeView(contentContainer);
            outerLayer = null;
        }
        onDismissed();
    }

    private void onDismissed() {
        showing = false;
        if (onDismissListener != null) onDismissListener.onDismiss(this);
    }

    public boolean isShowing() {
        return showing;
    }

    public BasePickerView setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public void setKeyBackCancelable(boolean cancelable) {
        mPickerOptions.keyBackCancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    /**
     * Reports whether a dialog was built, so it follows isAlphaGradient; the library's answer
     * comes from isDialog.
     */
    public boolean isDialog() {
        return dialog != null;
    }
}
