/*
 * Assigns MyInfoSetRemarkAct's annotated view fields from the source. It also sends clicks on
 * back_btn, sexBRL and sexGRL to the target's onViewClicked through debouncing listeners. The
 * three clickable views are kept in fields so that unbind can detach their listeners after nulling
 * the target's fields.
 */
package com.kp5000.Main.activity.relative;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.toggle.ToggleButton;

public class MyInfoSetRemarkAct_ViewBinding<T extends MyInfoSetRemarkAct> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listeners set on these views.
   */
  private View backButtonView;
  private View maleRowView;
  private View femaleRowView;

  public MyInfoSetRemarkAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // back_btn is both a field and a click target, so it is found once and then cast, instead of
    // being looked up twice.
    View view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'", TextView.class);
    backButtonView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    // tvComplete gets no listener here; the activity sets and clears its listener itself.
    target.tvComplete = finder.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.relativeLayout = finder.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.tb_toggle = finder.findRequiredViewAsType(source, R.id.tb_setRemark_toggle, "field 'tb_toggle'", ToggleButton.class);
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.flagDeathRL = finder.findRequiredViewAsType(source, R.id.flagDeathRL, "field 'flagDeathRL'", RelativeLayout.class);
    target.sexLL = finder.findRequiredViewAsType(source, R.id.sexLL, "field 'sexLL'", LinearLayout.class);
    target.sexBiv = finder.findRequiredViewAsType(source, R.id.sexBiv, "field 'sexBiv'", ImageView.class);
    target.sexGiv = finder.findRequiredViewAsType(source, R.id.sexGiv, "field 'sexGiv'", ImageView.class);
    target.sexLLTitle = finder.findRequiredViewAsType(source, R.id.sexLLTitle, "field 'sexLLTitle'", LinearLayout.class);
    // The two sex rows have no field in the activity; only their clicks are bound.
    view = finder.findRequiredView(source, R.id.sexBRL, "method 'onViewClicked'");
    maleRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.sexGRL, "method 'onViewClicked'");
    femaleRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backBtn = null;
    target.tvInfo = null;
    target.tvComplete = null;
    target.relativeLayout = null;
    target.tb_toggle = null;
    target.text = null;
    target.flagDeathRL = null;
    target.sexLL = null;
    target.sexBiv = null;
    target.sexGiv = null;
    target.sexLLTitle = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the released target.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    maleRowView.setOnClickListener(null);
    maleRowView = null;
    femaleRowView.setOnClickListener(null);
    femaleRowView = null;

    this.target = null;
  }
}
