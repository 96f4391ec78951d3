package com.kp5000.Main.activity.relative;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands ButterKnife a binding object for FamilyDynamicAct2.
 */
public final class FamilyDynamicAct2_ViewBinder implements ViewBinder<FamilyDynamicAct2> {
  @Override public Unbinder bind(Finder finder, FamilyDynamicAct2 target, Object source) {
    return new FamilyDynamicAct2_ViewBinding<>(target, finder, source);
  }
}
