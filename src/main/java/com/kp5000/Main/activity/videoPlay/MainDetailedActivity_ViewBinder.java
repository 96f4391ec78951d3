/*
 * Connects MainDetailedActivity to ButterKnife's ViewBinder interface: bind simply delegates to
 * createBinding, which builds a MainDetailedActivity_ViewBinding that fills the views and is
 * returned as the Unbinder.
 */
package com.kp5000.Main.activity.videoPlay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainDetailedActivity_ViewBinder implements ViewBinder<MainDetailedActivity> {
  @Override
  public Unbinder bind(Finder finder, MainDetailedActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, MainDetailedActivity target, Object source) {
    return new MainDetailedActivity_ViewBinding<>(target, finder, source);
  }
}
