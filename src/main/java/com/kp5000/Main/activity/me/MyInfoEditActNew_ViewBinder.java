/*
 * Butter Knife view binder for MyInfoEditActNew: bind hands off to createBinding, which builds a
 * MyInfoEditActNew_ViewBinding from the given target, finder and source.
 */
package com.kp5000.Main.activity.me;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyInfoEditActNew_ViewBinder implements ViewBinder<MyInfoEditActNew> {
  @Override
  public Unbinder bind(Finder finder, final MyInfoEditActNew target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, final MyInfoEditActNew target,
                                   Object source) {
    return new MyInfoEditActNew_ViewBinding<>(target, finder, source);
  }
}
