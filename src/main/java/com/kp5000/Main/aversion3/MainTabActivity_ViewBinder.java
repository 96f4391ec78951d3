/*
 * Butter Knife entry point for MainTabActivity: bind builds a MainTabActivity_ViewBinding, and
 * that binding looks up the views at once.
 */
package com.kp5000.Main.aversion3;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainTabActivity_ViewBinder<T extends MainTabActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new MainTabActivity_ViewBinding<>(target, finder, source);
  }

}
