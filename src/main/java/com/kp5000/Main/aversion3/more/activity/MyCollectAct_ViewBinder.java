/*
 * Creates the MyCollectAct_ViewBinding that assigns MyCollectAct's bound view and can later clear
 * it.
 */
package com.kp5000.Main.aversion3.more.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCollectAct_ViewBinder implements ViewBinder<MyCollectAct> {
  @Override
  public Unbinder bind(final Finder finder, final MyCollectAct target, Object source) {
    return new MyCollectAct_ViewBinding<>(target, finder, source);
  }
}
