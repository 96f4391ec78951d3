/*
 * Creates a MyInfoSetRemarkAct_ViewBinding for the target and source and returns it as the
 * Unbinder that later clears it.
 */
package com.kp5000.Main.activity.relative;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyInfoSetRemarkAct_ViewBinder
    implements ViewBinder<MyInfoSetRemarkAct> {
  @Override public Unbinder bind(Finder finder, MyInfoSetRemarkAct target, Object source) {
    return new MyInfoSetRemarkAct_ViewBinding<>(target, finder, source);
  }
}
