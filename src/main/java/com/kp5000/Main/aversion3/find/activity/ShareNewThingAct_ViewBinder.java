/*
 * Gives ButterKnife a factory that creates a ShareNewThingAct_ViewBinding for the given activity
 * and view source.
 */
package com.kp5000.Main.aversion3.find.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShareNewThingAct_ViewBinder implements ViewBinder<ShareNewThingAct> {
  @Override
  public Unbinder bind(Finder finder, final ShareNewThingAct target, Object source) {
    return new ShareNewThingAct_ViewBinding<>(target, finder, source);
  }
}
