/*
 * Hands Butter Knife a ChoisePhotoAct_ViewBinding, so binding the activity fills its view fields.
 */
package com.kp5000.Main.activity.photo.myphoto;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChoisePhotoAct_ViewBinder implements ViewBinder<ChoisePhotoAct> {
  @Override
  public Unbinder bind(Finder finder, ChoisePhotoAct target, Object source) {
    return new ChoisePhotoAct_ViewBinding<>(target, finder, source);
  }
}
