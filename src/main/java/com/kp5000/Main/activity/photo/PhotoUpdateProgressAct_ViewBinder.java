/*
 * ButterKnife entry point that creates a PhotoUpdateProgressAct_ViewBinding for the given
 * activity, finder and view source.
 */
package com.kp5000.Main.activity.photo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoUpdateProgressAct_ViewBinder implements ViewBinder<PhotoUpdateProgressAct> {
  @Override
  public Unbinder bind(Finder finder, PhotoUpdateProgressAct target, Object source) {
    return new PhotoUpdateProgressAct_ViewBinding<>(target, finder, source);
  }

}
