/*
 * Binds a KPTaskDetailsAdapter.ViewHolder by delegating from bind to createBinding, which builds
 * the KPTaskDetailsAdapter$ViewHolder_ViewBinding that finds the holder's views.
 */
package com.kp5000.Main.activity.kpTask.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KPTaskDetailsAdapter$ViewHolder_ViewBinder implements ViewBinder<KPTaskDetailsAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder, KPTaskDetailsAdapter.ViewHolder target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(
      Finder finder, KPTaskDetailsAdapter.ViewHolder target, Object source) {
    return new KPTaskDetailsAdapter$ViewHolder_ViewBinding<KPTaskDetailsAdapter.ViewHolder>(target, finder, source);
  }
}
