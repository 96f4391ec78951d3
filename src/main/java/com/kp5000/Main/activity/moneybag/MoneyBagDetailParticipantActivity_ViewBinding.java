/*
 * Binds views for MoneyBagDetailParticipantActivity. The constructor finds each view id in source,
 * assigns it to the matching field of target, and wires the button to target.onViewClicked.
 * unbind() reverses this: it clears the fields, detaches the listener and drops the target. The
 * object is single-use: it binds once in the constructor and can be unbound once.
 */
package com.kp5000.Main.activity.moneybag;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.widget.other.HeadNestedScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;

/**
 * Fills MoneyBagDetailParticipantActivity's @BindView fields and wires its @OnClick button,
 * in the form of the other moneybag bindings.
 */
public class MoneyBagDetailParticipantActivity_ViewBinding<T extends MoneyBagDetailParticipantActivity> implements Unbinder {

  /**
   * Null after unbind(); that null is how a second unbind() call is detected.
   */
  protected T target;

  /**
   * Held only so unbind() can remove the click listener, which refers to target, without looking
   * the view up again.
   */
  private View buttonView;

  public MoneyBagDetailParticipantActivity_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has a different
    // type; the quoted text names the field in that error.
    target.titleTv = finder.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.balanceTv = finder.findRequiredViewAsType(source, R.id.balanceTv, "field 'balanceTv'", TextView.class);
    target.receiveAmountTv = finder.findRequiredViewAsType(source, R.id.receiveAmountTv, "field 'receiveAmountTv'", TextView.class);
    target.baifenTv = finder.findRequiredViewAsType(source, R.id.baifenTv, "field 'baifenTv'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.xbannr = finder.findRequiredViewAsType(source, R.id.xbannr, "field 'xbannr'", XBanner.class);
    target.createTimeTv = finder.findRequiredViewAsType(source, R.id.createTimeTv, "field 'createTimeTv'", TextView.class);
    target.joinNumTv = finder.findRequiredViewAsType(source, R.id.joinNumTv, "field 'joinNumTv'", TextView.class);
    target.rl = finder.findRequiredViewAsType(source, R.id.rl, "field 'rl'", LinearLayout.class);
    target.upLL = finder.findRequiredViewAsType(source, R.id.upLL, "field 'upLL'", LinearLayout.class);
    target.panelLL = finder.findRequiredViewAsType(source, R.id.panelLL, "field 'panelLL'", LinearLayout.class);
    target.showPanelTv = finder.findRequiredViewAsType(source, R.id.showPanelTv, "field 'showPanelTv'", TextView.class);
    target.panelTv = finder.findRequiredViewAsType(source, R.id.panelTv, "field 'panelTv'", TextView.class);
    target.contentPanel = finder.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", FrameLayout.class);
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.listViewLayout = finder.findRequiredViewAsType(source, R.id.listViewLayout, "field 'listViewLayout'", LinearLayout.class);
    target.headNSV = finder.findRequiredViewAsType(source, R.id.headNSV, "field 'headNSV'", HeadNestedScrollView.class);
    // The button is bound for its click handler only, so the error text names the method instead
    // of a field.
    View view = finder.findRequiredView(source, R.id.button, "method 'onViewClicked'");
    buttonView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so onViewClicked is not run twice
    // for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails loudly instead of passing silently over already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field stops the activity from holding its old views after unbind.
    target.titleTv = null;
    target.balanceTv = null;
    target.receiveAmountTv = null;
    target.baifenTv = null;
    target.progressBar = null;
    target.xbannr = null;
    target.createTimeTv = null;
    target.joinNumTv = null;
    target.rl = null;
    target.upLL = null;
    target.panelLL = null;
    target.showPanelTv = null;
    target.panelTv = null;
    target.contentPanel = null;
    target.mRefreshLayout = null;
    target.listViewLayout = null;
    target.headNSV = null;

    // Removing the listener breaks the link from the view back to target; the view reference is
    // then dropped as well.
    buttonView.setOnClickListener(null);
    buttonView = null;

    this.target = null;
  }
}
