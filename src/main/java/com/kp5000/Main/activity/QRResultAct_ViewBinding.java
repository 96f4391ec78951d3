/*
 * Assigns the tv_qr_content TextView to the activity's field on construction and clears it on
 * unbind. A second unbind throws because the target reference has already been set to null.
 */
package com.kp5000.Main.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class QRResultAct_ViewBinding<T extends QRResultAct> implements Unbinder {
    protected T target;

    public QRResultAct_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.tvCaontent = (TextView) finder.findRequiredViewAsType(source, R.id.tv_qr_content, "field 'tvCaontent'", TextView.class);
    }

    @Override public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCaontent = null;

        this.target = null;
    }
}
