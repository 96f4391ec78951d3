/*
 * Connects MyPostAct's annotated fields to views found by id in the source, and sends clicks on
 * the add button to onViewClicked through a debounced listener. Every lookup is required, so a
 * missing id fails during construction. unbind nulls the activity's view fields, removes the click
 * listener and drops the target. A second unbind throws.
 */
package com.kp5000.Main.activity.post;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class MyPostAct_ViewBinding<T extends MyPostAct> implements Unbinder {
    protected T target;

    private View clickableView;

    public MyPostAct_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.mTablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
        target.mVTablayoutLine = finder.findRequiredView(source, R.id.v_tablayout_line, "field 'mVTablayoutLine'");
        target.mViewpagerPost = finder.findRequiredViewAsType(source, R.id.viewpager_post, "field 'mViewpagerPost'", ViewPager.class);
        View view;
        view = finder.findRequiredView(source, R.id.iv_post_add, "field 'mIvPostAdd' and method 'onViewClicked'");
        target.mIvPostAdd = finder.castView(view, R.id.iv_post_add, "field 'mIvPostAdd'", ImageView.class);
        // Kept so unbind can detach the listener, which still holds a reference to the target.
        clickableView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; reusing the binding is treated as an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTablayout = null;
        target.mVTablayoutLine = null;
        target.mViewpagerPost = null;
        target.mIvPostAdd = null;

        clickableView.setOnClickListener(null);
        clickableView = null;

        this.target = null;
    }
}
