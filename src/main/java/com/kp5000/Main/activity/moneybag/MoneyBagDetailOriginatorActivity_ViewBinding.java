/*
 * Binds the views of MoneyBagDetailOriginatorActivity's layout into its fields, and routes clicks
 * on panelTv, goContributionBtn and goGetMoneyBtn to the activity's single onViewClicked. The
 * constructor resolves each id from the source through the Finder, so any missing or mistyped view
 * fails during lookup, and it registers three debouncing listeners. unbind undoes this by nulling
 * the seventeen fields and detaching the listeners through the three saved views. A binding is
 * used once: after unbind the target is null and a further call throws.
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

public class MoneyBagDetailOriginatorActivity_ViewBinding<T extends MoneyBagDetailOriginatorActivity> implements Unbinder {

  /**
   * Null once unbind has run; unbind checks this to refuse a repeated call.
   */
  protected T target;

  /**
   * Same view as target.panelTv, kept so its listener can be removed after the activity's field is
   * cleared.
   */
  private View panelTvView;

  /**
   * Neither button has a field on the activity, so these two references are the only way unbind
   * reaches them.
   */
  private View goContributionBtnView;

  private View goGetMoneyBtnView;

  public MoneyBagDetailOriginatorActivity_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    target.xbannr = finder.findRequiredViewAsType(source, R.id.xbannr, "field 'xbannr'", XBanner.class);
    target.contentPanel = finder.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", FrameLayout.class);
    target.listViewLayout = finder.findRequiredViewAsType(source, R.id.listViewLayout, "field 'listViewLayout'", LinearLayout.class);
    target.headNSV = finder.findRequiredViewAsType(source, R.id.headNSV, "field 'headNSV'", HeadNestedScrollView.class);
    // panelTv is both a field and a click source, so it is found once and then cast, and the view
    // is saved for unbind.
    View view = finder.findRequiredView(source, R.id.panelTv, "field 'panelTv' and method 'onViewClicked'");
    target.panelTv = finder.castView(view, R.id.panelTv, "field 'panelTv'", TextView.class);
    panelTvView = view;
    // All three listeners call the one onViewClicked and pass the clicked view; its id is what
    // separates panelTv from the two buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.upLL = finder.findRequiredViewAsType(source, R.id.upLL, "field 'upLL'", LinearLayout.class);
    target.showPanelTv = finder.findRequiredViewAsType(source, R.id.showPanelTv, "field 'showPanelTv'", TextView.class);
    target.titleTv = finder.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.receiveAmountTv = finder.findRequiredViewAsType(source, R.id.receiveAmountTv, "field 'receiveAmountTv'", TextView.class);
    target.balanceTv = finder.findRequiredViewAsType(source, R.id.balanceTv, "field 'balanceTv'", TextView.class);
    target.createTimeTv = finder.findRequiredViewAsType(source, R.id.createTimeTv, "field 'createTimeTv'", TextView.class);
    target.rrBar = finder.findRequiredViewAsType(source, R.id.rrBar, "field 'rrBar'", LinearLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.baifenTv = finder.findRequiredViewAsType(source, R.id.baifenTv, "field 'baifenTv'", TextView.class);
    target.joinNumTv = finder.findRequiredViewAsType(source, R.id.joinNumTv, "field 'joinNumTv'", TextView.class);
    target.panelLL = finder.findRequiredViewAsType(source, R.id.panelLL, "field 'panelLL'", LinearLayout.class);
    // mRefreshLayout is bound to the layout id post_refreshLayout, not an id matching its name.
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.post_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // The local view variable is reused for each clickable lookup; each result is saved to its own
    // field before the next lookup overwrites it.
    view = finder.findRequiredView(source, R.id.goContributionBtn, "method 'onViewClicked'");
    goContributionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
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
    // Throws if bindings were already cleared, instead of failing on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xbannr = null;
    target.contentPanel = null;
    target.listViewLayout = null;
    target.headNSV = null;
    target.panelTv = null;
    target.upLL = null;
    target.showPanelTv = null;
    target.titleTv = null;
    target.receiveAmountTv = null;
    target.balanceTv = null;
    target.createTimeTv = null;
    target.rrBar = null;
    target.progressBar = null;
    target.baifenTv = null;
    target.joinNumTv = null;
    target.panelLL = null;
    target.mRefreshLayout = null;

    // Listeners are detached after the fields are nulled; they capture target, so clearing them
    // drops the references these views hold to the activity.
    panelTvView.setOnClickListener(null);
    panelTvView = null;
    goContributionBtnView.setOnClickListener(null);
    goContributionBtnView = null;
    goGetMoneyBtnView.setOnClickListener(null);
    goGetMoneyBtnView = null;

    // Cleared last, so a failure in an earlier step leaves target set and unbind can still be
    // retried.
    this.target = null;
  }
}
