/*
 * Creates a ChoiseRelativeAct_ViewBinding for the target and returns it as the Unbinder that later
 * clears those view bindings.
 */
package com.kp5000.Main.aversion3.contact.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChoiseRelativeAct_ViewBinder implements ViewBinder<ChoiseRelativeAct> {
  @Override public Unbinder bind(Finder finder, ChoiseRelativeAct target, Object source) {
    return new ChoiseRelativeAct_ViewBinding<>(target, finder, source);
  }
}
