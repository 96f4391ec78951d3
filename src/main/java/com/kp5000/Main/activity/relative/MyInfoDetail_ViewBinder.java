/*
 * Creates a MyInfoDetail_ViewBinding for the target and view source and returns it as the Unbinder
 * that clears those bindings.
 */
package com.kp5000.Main.activity.relative;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyInfoDetail_ViewBinder implements ViewBinder<MyInfoDetail> {
  @Override public Unbinder bind(Finder finder, MyInfoDetail target, Object source) {
    return new MyInfoDetail_ViewBinding<>(target, finder, source);
  }
}
