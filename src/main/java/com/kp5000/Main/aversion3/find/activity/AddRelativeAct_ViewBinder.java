/*
 * Builds an AddRelativeAct_ViewBinding from the target, finder and source on each bind call and
 * returns it as the Unbinder.
 */
package com.kp5000.Main.aversion3.find.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddRelativeAct_ViewBinder implements ViewBinder<AddRelativeAct> {
  @Override
  public Unbinder bind(final Finder finder, final AddRelativeAct target, Object source) {
    return new AddRelativeAct_ViewBinding<>(target, finder, source);
  }
}
