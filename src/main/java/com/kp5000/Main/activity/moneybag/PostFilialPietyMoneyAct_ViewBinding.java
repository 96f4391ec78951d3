/*
 * Connects PostFilialPietyMoneyAct to its layout. The constructor looks up nine views in source
 * and writes them into the activity's fields. The member row and the submit button also get
 * debounced listeners that call onViewClicked with the clicked view. unbind nulls those fields and
 * listeners once and throws if called again.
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
import com.kp5000.Main.view.SelectPictrueView;

public class PostFilialPietyMoneyAct_ViewBinding<T extends PostFilialPietyMoneyAct> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listeners.
   */
  private View viewRlMoneyObjectLayout;

  private View viewBtn;

  public PostFilialPietyMoneyAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the id is missing or the view is not of the given
    // class.
    target.textView41 = finder.findRequiredViewAsType(source, R.id.textView41, "field 'textView41'", TextView.class);
    target.tvPriceUnit = finder.findRequiredViewAsType(source, R.id.tv_price_unit, "field 'tvPriceUnit'", TextView.class);
    target.etPostMoneybagPrice = finder.findRequiredViewAsType(source, R.id.et_post_moneybag_price, "field 'etPostMoneybagPrice'", EditText.class);
    target.tvMoneyNameGo = finder.findRequiredViewAsType(source, R.id.tv_money_name_go, "field 'tvMoneyNameGo'", ImageView.class);
    view = finder.findRequiredView(source, R.id.rl_money_object_layout, "field 'rlMoneyObjectLayout' and method 'onViewClicked'");
    target.rlMoneyObjectLayout = finder.castView(view, R.id.rl_money_object_layout, "field 'rlMoneyObjectLayout'", LinearLayout.class);
    viewRlMoneyObjectLayout = view;
    // This debounced listener sits in front of the activity's own one-second guard, so a click
    // must pass both before anything runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.grMoneyGridview = finder.findRequiredViewAsType(source, R.id.gr_money_gridview, "field 'grMoneyGridview'", SelectPictrueView.class);
    target.tvMoneyNickname = finder.findRequiredViewAsType(source, R.id.tv_money_nickname, "field 'tvMoneyNickname'", TextView.class);
    target.tvMoneyName = finder.findRequiredViewAsType(source, R.id.tv_money_name, "field 'tvMoneyName'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'", TextView.class);
    viewBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.textView41 = null;
    target.tvPriceUnit = null;
    target.etPostMoneybagPrice = null;
    target.tvMoneyNameGo = null;
    target.rlMoneyObjectLayout = null;
    target.grMoneyGridview = null;
    target.tvMoneyNickname = null;
    target.tvMoneyName = null;
    target.btn = null;

    // The listeners are removed so the views stop referring to the activity after unbind.
    viewRlMoneyObjectLayout.setOnClickListener(null);
    viewRlMoneyObjectLayout = null;
    viewBtn.setOnClickListener(null);
    viewBtn = null;

    this.target = null;
  }
}
