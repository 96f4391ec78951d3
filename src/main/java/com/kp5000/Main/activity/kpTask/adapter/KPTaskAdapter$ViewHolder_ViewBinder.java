/*
 * Binds a KPTaskAdapter.ViewHolder by delegating from bind to createBinding, which builds the
 * KPTaskAdapter$ViewHolder_ViewBinding that looks up the holder's views.
 */
package com.kp5000.Main.activity.kpTask.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KPTaskAdapter$ViewHolder_ViewBinder implements ViewBinder<KPTaskAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder, KPTaskAdapter.ViewHolder target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, KPTaskAdapter.ViewHolder target,
      Object source) {
    return new KPTaskAdapter$ViewHolder_ViewBinding<KPTaskAdapter.ViewHolder>(target, finder, source);
  }
}
