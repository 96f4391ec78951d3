/*
 * Assigns the three bound views of MoneyBagStartActivity into its fields when constructed and sets
 * them back to null on unbind, after which the binding holds no target.
 */
package com.kp5000.Main.activity.moneybag;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

public class MoneyBagStartActivity_ViewBinding<T extends MoneyBagStartActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if a view id is absent from the source or has a different type,
   * so the layout must contain all three.
   */
  public MoneyBagStartActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.hasDataR = finder.findRequiredViewAsType(source, R.id.hasDataR, "field 'hasDataR'", RelativeLayout.class);
    target.noDataR = finder.findRequiredViewAsType(source, R.id.noDataR, "field 'noDataR'", RelativeLayout.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hasDataR = null;
    target.noDataR = null;
    target.recyclerView = null;

    this.target = null;
  }
}
