/*
 * Creates a KnowAct_ViewBinding for the target and returns it as the Unbinder that clears those
 * bindings.
 */
package com.kp5000.Main.aversion3.contact.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KnowAct_ViewBinder implements ViewBinder<KnowAct> {
  @Override public Unbinder bind(Finder finder, KnowAct target, Object source) {
    return new KnowAct_ViewBinding<>(target, finder, source);
  }
}
