/*
 * Binds a FindVideoPlayActivity's views by delegating to createBinding, which returns a
 * FindVideoPlayActivity_ViewBinding that holds those views until its unbind is called.
 */
package com.kp5000.Main.aversion3.find.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindVideoPlayActivity_ViewBinder implements ViewBinder<FindVideoPlayActivity> {
  @Override
  public Unbinder bind(final Finder finder, final FindVideoPlayActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  /** Creates a binding for the given target. */
  public Unbinder createBinding(final Finder finder, final FindVideoPlayActivity target,
      Object source) {
    return new FindVideoPlayActivity_ViewBinding<>(target, finder, source);
  }
}
