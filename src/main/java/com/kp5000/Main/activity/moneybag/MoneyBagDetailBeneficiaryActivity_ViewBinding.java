/*
 * Binds the views of MoneyBagDetailBeneficiaryActivity's layout into the activity's fields, and
 * routes clicks on the jtIv image and the goGetMoneyBtn button to the activity's onViewClicked.
 * The constructor resolves every id against the source through the ButterKnife Finder, so a
 * missing or wrongly typed view fails at lookup rather than later. unbind reverses this: it nulls
 * the sixteen fields and detaches the two listeners through the views saved in this object. Each
 * binding is meant to be created once and unbound once.
 */
package com.kp5000.Main.activity.moneybag;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.widget.other.HeadNestedScrollView;
import com.kp5000.Main.widget.other.WarpLinearLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;

public class MoneyBagDetailBeneficiaryActivity_ViewBinding<T extends MoneyBagDetailBeneficiaryActivity> implements Unbinder {

  /**
   * The activity being filled; unbind sets it to null, which is how a second unbind call is
   * detected and rejected.
   */
  protected T target;

  /**
   * Same view as target.jtIv, held here so unbind can still remove its listener after it has
   * nulled the activity's field.
   */
  private View jtIvView;

  /**
   * The button has no field on the activity (its lookup names only the method), so this is the
   * only reference unbind can use to detach its listener.
   */
  private View goGetMoneyBtnView;

  public MoneyBagDetailBeneficiaryActivity_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    target.xbannr = finder.findRequiredViewAsType(source, R.id.xbannr, "field 'xbannr'", XBanner.class);
    target.contentPanel = finder.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", FrameLayout.class);
    target.listViewLayout = finder.findRequiredViewAsType(source, R.id.listViewLayout, "field 'listViewLayout'", LinearLayout.class);
    target.headNSV = finder.findRequiredViewAsType(source, R.id.headNSV, "field 'headNSV'", HeadNestedScrollView.class);
    target.panelTv = finder.findRequiredViewAsType(source, R.id.panelTv, "field 'panelTv'", TextView.class);
    target.upLL = finder.findRequiredViewAsType(source, R.id.upLL, "field 'upLL'", LinearLayout.class);
    target.showPanelTv = finder.findRequiredViewAsType(source, R.id.showPanelTv, "field 'showPanelTv'", TextView.class);
    target.warpLinearLayout = finder.findRequiredViewAsType(source, R.id.warpLinearLayout, "field 'warpLinearLayout'", WarpLinearLayout.class);
    // One lookup serves both the field and the listener; the description string names both so a
    // lookup failure reports what needed the view.
    View view = finder.findRequiredView(source, R.id.jtIv, "field 'jtIv' and method 'onViewClicked'");
    target.jtIv = finder.castView(view, R.id.jtIv, "field 'jtIv'", ImageView.class);
    jtIvView = view;
    // Both listeners call the same onViewClicked with the clicked view, so that view's id is what
    // tells jtIv and goGetMoneyBtn apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.textview = finder.findRequiredViewAsType(source, R.id.textview, "field 'textview'", TextView.class);
    target.receiveAmountTv = finder.findRequiredViewAsType(source, R.id.receiveAmountTv, "field 'receiveAmountTv'", TextView.class);
    target.balanceTv = finder.findRequiredViewAsType(source, R.id.balanceTv, "field 'balanceTv'", TextView.class);
    target.createTimeTv = finder.findRequiredViewAsType(source, R.id.createTimeTv, "field 'createTimeTv'", TextView.class);
    target.joinNumTv = finder.findRequiredViewAsType(source, R.id.joinNumTv, "field 'joinNumTv'", TextView.class);
    target.panelLL = finder.findRequiredViewAsType(source, R.id.panelLL, "field 'panelLL'", LinearLayout.class);
    // The field name and the layout id differ: mRefreshLayout is bound to post_refreshLayout.
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.post_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    view = finder.findRequiredView(source, R.id.goGetMoneyBtn, "method 'onViewClicked'");
    goGetMoneyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xbannr = null;
    target.contentPanel = null;
    target.listViewLayout = null;
    target.headNSV = null;
    target.panelTv = null;
    target.upLL = null;
    target.showPanelTv = null;
    target.warpLinearLayout = null;
    target.jtIv = null;
    target.textview = null;
    target.receiveAmountTv = null;
    target.balanceTv = null;
    target.createTimeTv = null;
    target.joinNumTv = null;
    target.panelLL = null;
    target.mRefreshLayout = null;

    // The listeners hold the final target, so leaving them attached would keep the activity
    // reachable from these views.
    jtIvView.setOnClickListener(null);
    jtIvView = null;
    goGetMoneyBtnView.setOnClickListener(null);
    goGetMoneyBtnView = null;

    this.target = null;
  }
}
