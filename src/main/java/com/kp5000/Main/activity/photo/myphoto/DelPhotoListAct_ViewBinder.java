/*
 * Gives ButterKnife a binder for DelPhotoListAct that creates a DelPhotoListAct_ViewBinding from
 * the target and the view source.
 */
package com.kp5000.Main.activity.photo.myphoto;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DelPhotoListAct_ViewBinder implements ViewBinder<DelPhotoListAct> {
  @Override
  public Unbinder bind(Finder finder, DelPhotoListAct target, Object source) {
    return new DelPhotoListAct_ViewBinding<>(target, finder, source);
  }
}
