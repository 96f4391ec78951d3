/*
 * Butter Knife entry point that binds a FindFragment by passing target, finder and source to
 * FindFragment_ViewBinding.
 */
package com.kp5000.Main.aversion3.find.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindFragment_ViewBinder implements ViewBinder<FindFragment> {
  @Override
  public Unbinder bind(Finder finder, FindFragment target, Object source) {
    return new FindFragment_ViewBinding<>(target, finder, source);
  }
}
