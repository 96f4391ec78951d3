/*
 * Creates a MyInfoMoreDetailAct_ViewBinding for the target and source and returns it as the
 * Unbinder that later clears it.
 */
package com.kp5000.Main.activity.relative;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyInfoMoreDetailAct_ViewBinder
    implements ViewBinder<MyInfoMoreDetailAct> {
  @Override public Unbinder bind(Finder finder, MyInfoMoreDetailAct target, Object source) {
    return new MyInfoMoreDetailAct_ViewBinding<>(target, finder, source);
  }
}
