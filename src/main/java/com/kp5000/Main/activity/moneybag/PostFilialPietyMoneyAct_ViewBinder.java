/*
 * Entry point that binds PostFilialPietyMoneyAct: bind passes straight to bindActivity, which
 * builds the binding object and returns it as the Unbinder that later clears the views.
 */
package com.kp5000.Main.activity.moneybag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostFilialPietyMoneyAct_ViewBinder implements ViewBinder<PostFilialPietyMoneyAct> {
  @Override
  public Unbinder bind(Finder finder, PostFilialPietyMoneyAct target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(final Finder finder, final PostFilialPietyMoneyAct target, Object source) {
    return new PostFilialPietyMoneyAct_ViewBinding<>(target, finder, source);
  }
}
