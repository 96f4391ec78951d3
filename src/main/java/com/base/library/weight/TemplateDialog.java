/*
 * TemplateDialog runs its subclass's setLayout, initViews and initListeners in that order, either
 * from the constructor or, when shouldDeferInit returns true, from onCreate. isHostFinishing lets
 * subclasses skip work when the host activity is closing.
 */
package com.base.library.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.base.library.activity.BaseActivity;

public abstract class TemplateDialog extends Dialog {

    protected Context context;

    public abstract void setLayout();

    public abstract void initViews();

    public abstract void initListeners();

    protected TemplateDialog(Context con, int resId) {
        super(con, resId);
        this.context = con;
        // These calls run inside the superclass constructor, before the subclass's field
        // initializers and constructor body, so a subclass field given an explicit initializer
        // would be reset after initViews sets it.
        if (!shouldDeferInit()) {
            setLayout();
            initViews();
            initListeners();
        }
    }

    public boolean isHostFinishing() {
        // Returns false for a null context and for contexts that are neither activity type.
        if (context == null) {
            return false;
        } else if (context instanceof BaseActivity) {
            return ((BaseActivity) context).isFinishing();
        } else if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).isFinishing();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog calls onCreate on first show, so the deferred path waits until then.
        if (shouldDeferInit()) {
            setLayout();
            initViews();
            initListeners();
        }
    }

    protected boolean shouldDeferInit() {
        return false;
    }

}
