/*
 * Looks up each view the activity marks with @BindView in the given source, assigns it to the
 * target's field, and routes clicks on contributionBtn and ll3 to target.onViewClicked. It keeps
 * the target and the two clickable views so that unbind can clear every field and listener. unbind
 * works once, and a second call throws.
 */
package com.kp5000.Main.activity.moneybag;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class MoneyBagContributionActivity_ViewBinding<T extends MoneyBagContributionActivity>
        implements Unbinder {
    protected T target;

    private View contributionView;
    private View ll3View;

    public MoneyBagContributionActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredViewAsType throws rather than returning null when an id is missing or has
        // another type, so every field is set once the constructor returns.
        target.dialogTv = finder.findRequiredViewAsType(source, R.id.dialogTv, "field 'dialogTv'", LinearLayout.class);
        target.editTextName = finder.findRequiredViewAsType(source, R.id.editText_name, "field 'editTextName'", EditText.class);
        target.jtIv = finder.findRequiredViewAsType(source, R.id.jtIv, "field 'jtIv'", ImageView.class);
        target.liuyanLL = finder.findRequiredViewAsType(source, R.id.liuyanLL, "field 'liuyanLL'", LinearLayout.class);
        target.liuyanEt = finder.findRequiredViewAsType(source, R.id.liuyanEt, "field 'liuyanEt'", EditText.class);
        View view = finder.findRequiredView(source, R.id.contributionBtn, "field 'contributionBtn' and method 'onViewClicked'");
        target.contributionBtn = finder.castView(view, R.id.contributionBtn, "field 'contributionBtn'", TextView.class);
        // Kept so unbind can remove the listener later.
        contributionView = view;
        // The click goes through DebouncingOnClickListener, and for contributionBtn the activity
        // adds its own one-second throttle on top.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.dialogNameTv = finder.findRequiredViewAsType(source, R.id.dialogNameTv, "field 'dialogNameTv'", TextView.class);
        target.dialogAmountTv = finder.findRequiredViewAsType(source, R.id.dialogAmountTv, "field 'dialogAmountTv'", TextView.class);
        View view1 = finder.findRequiredView(source, R.id.ll3, "field 'll3' and method 'onViewClicked'");
        target.ll3 = finder.castView(view1, R.id.ll3, "field 'll3'", LinearLayout.class);
        ll3View = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second call reaches this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dialogTv = null;
        target.editTextName = null;
        target.jtIv = null;
        target.liuyanLL = null;
        target.liuyanEt = null;
        target.contributionBtn = null;
        target.dialogNameTv = null;
        target.dialogAmountTv = null;
        target.ll3 = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // reach the target through the anonymous listener classes.
        contributionView.setOnClickListener(null);
        contributionView = null;
        ll3View.setOnClickListener(null);
        ll3View = null;

        this.target = null;
    }
}
