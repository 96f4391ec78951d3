/*
 * Binds a KPTaskActivity by delegating from bind to createBinding, which builds the
 * KPTaskActivity_ViewBinding that looks up its list view.
 */
package com.kp5000.Main.activity.kpTask;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KPTaskActivity_ViewBinder implements ViewBinder<KPTaskActivity> {
  @Override public Unbinder bind(Finder finder, KPTaskActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, KPTaskActivity target,
      Object source) {
    return new KPTaskActivity_ViewBinding<KPTaskActivity>(target, finder, source);
  }
}
