/*
 * Fills KPTaskActivity's rvKpTask field from the R.id.rv_kp_task view and clears that field again
 * on unbind.
 */
package com.kp5000.Main.activity.kpTask;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

public class KPTaskActivity_ViewBinding<T extends KPTaskActivity> implements Unbinder {
  protected T target;

  public KPTaskActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or is not an XRecyclerView.
    target.rvKpTask = finder.findRequiredViewAsType(source, R.id.rv_kp_task, "field 'rvKpTask'", XRecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvKpTask = null;

    this.target = null;
  }
}
