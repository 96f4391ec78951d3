/*
 * Butter Knife entry point that creates a FamilyPhotoSearchAct_ViewBinding, which does the actual
 * view lookups and click wiring.
 */
package com.kp5000.Main.activity.photo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FamilyPhotoSearchAct_ViewBinder implements ViewBinder<FamilyPhotoSearchAct> {
  @Override
  public Unbinder bind(Finder finder, final FamilyPhotoSearchAct target, Object source) {
    return new FamilyPhotoSearchAct_ViewBinding<>(target, finder, source);
  }
}
