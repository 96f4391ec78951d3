/*
 * Gives ButterKnife the factory that binds SignAct's views by creating a SignAct_ViewBinding for
 * that activity and source.
 */
package com.kp5000.Main.aversion3.find.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SignAct_ViewBinder implements ViewBinder<SignAct> {
  @Override
  public Unbinder bind(Finder finder, final SignAct target, Object source) {
    return new SignAct_ViewBinding<>(target, finder, source);
  }
}
