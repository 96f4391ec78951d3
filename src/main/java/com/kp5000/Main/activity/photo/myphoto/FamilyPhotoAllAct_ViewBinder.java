/*
 * Lets ButterKnife bind a FamilyPhotoAllAct by building a FamilyPhotoAllAct_ViewBinding from the
 * target, finder and source.
 */
package com.kp5000.Main.activity.photo.myphoto;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FamilyPhotoAllAct_ViewBinder implements ViewBinder<FamilyPhotoAllAct> {
  @Override
  public Unbinder bind(final Finder finder, final FamilyPhotoAllAct target, Object source) {
    return new FamilyPhotoAllAct_ViewBinding<>(target, finder, source);
  }
}
