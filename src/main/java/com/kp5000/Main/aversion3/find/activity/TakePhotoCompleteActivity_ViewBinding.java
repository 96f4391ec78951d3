/*
 * Fills TakePhotoCompleteActivity's bound view fields from the source, and sends clicks on
 * updateBgTv and compliteTv to onViewClicked; unbind undoes both. Each lookup is required, so
 * binding fails when the layout lacks any of these ids. Fields must be package-visible in the
 * activity for these direct assignments to compile.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TakePhotoCompleteActivity_ViewBinding<T extends TakePhotoCompleteActivity>
        implements Unbinder {
    protected T target;

    /**
     * The two clickable views are kept only so unbind can remove their listeners.
     */
    private View updateBgView;
    private View compliteView;

    public TakePhotoCompleteActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        view = finder.findRequiredView(source, R.id.updateBgTv, "field 'updateBgTv' and method 'onViewClicked'");
        target.updateBgTv = finder.castView(view, R.id.updateBgTv, "field 'updateBgTv'", TextView.class);
        updateBgView = view;
        // The debouncing listener drops repeated clicks that come in quick succession before
        // calling the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.compliteTv, "field 'compliteTv' and method 'onViewClicked'");
        target.compliteTv = finder.castView(view, R.id.compliteTv, "field 'compliteTv'", TextView.class);
        compliteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Views without click handling are looked up and cast in one step.
        target.content_layout = finder.findRequiredViewAsType(source, R.id.mainLayout, "field 'content_layout'", LinearLayout.class);
        target.editEt = finder.findRequiredViewAsType(source, R.id.editEt, "field 'editEt'", EditText.class);
        target.titleRl = finder.findRequiredViewAsType(source, R.id.titleRl, "field 'titleRl'", RelativeLayout.class);
        target.colorLL = finder.findRequiredViewAsType(source, R.id.colorLL, "field 'colorLL'", LinearLayout.class);
        target.hScrollView = finder.findRequiredViewAsType(source, R.id.hScrollView, "field 'hScrollView'", HorizontalScrollView.class);
        target.editEtHint = finder.findRequiredViewAsType(source, R.id.editEtHint, "field 'editEtHint'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, since target was cleared by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.updateBgTv = null;
        target.compliteTv = null;
        target.content_layout = null;
        target.editEt = null;
        target.titleRl = null;
        target.colorLL = null;
        target.hScrollView = null;
        target.editEtHint = null;

        // Removing the listeners drops their reference to the activity, so the views no longer
        // keep it reachable.
        updateBgView.setOnClickListener(null);
        updateBgView = null;
        compliteView.setOnClickListener(null);
        compliteView = null;

        this.target = null;
    }
}
