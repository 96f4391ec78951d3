/*
 * Connects WithOutPsdAgreementAct's accept button to its btAccept field and its onViewClicked
 * method, and undoes both on unbind.
 */
package com.kp5000.Main.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class WithOutPsdAgreementAct_ViewBinding<T extends WithOutPsdAgreementAct> implements Unbinder {
  protected T target;

  private View clickView;

  public WithOutPsdAgreementAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView fails if bt_accept is absent from the layout, and the description string
    // names what needed that view.
    View clickView = finder.findRequiredView(source, R.id.bt_accept, "field 'btAccept' and method 'onViewClicked'");
    target.btAccept = finder.castView(clickView, R.id.bt_accept, "field 'btAccept'", Button.class);
    this.clickView = clickView;
    // DebouncingOnClickListener drops clicks that arrive too close together, then forwards the
    // click to onViewClicked.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btAccept = null;

    // Removing the listener releases the anonymous listener's hold on target.
    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
