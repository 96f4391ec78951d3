/*
 * Butter Knife entry point that creates a FamilySelectPicAct_ViewBinding to perform the view
 * lookup for the activity.
 */
package com.kp5000.Main.activity.photo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FamilyPhotoSelectPicAct_ViewBinder implements ViewBinder<FamilyPhotoSelectPicAct> {
  @Override
  public Unbinder bind(Finder finder, final FamilyPhotoSelectPicAct target, Object source) {
    return new FamilyPhotoSelectPicAct_ViewBinding<>(target, finder, source);
  }
}
