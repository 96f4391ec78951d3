/*
 * Binds PhotoDetailAct's annotated view fields by returning a PhotoDetailAct_ViewBinding built
 * from the target, finder and source as the Unbinder.
 */
package com.kp5000.Main.activity.photo.myphoto;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoDetailAct_ViewBinder implements ViewBinder<PhotoDetailAct> {
  @Override public Unbinder bind(Finder finder, PhotoDetailAct target, Object source) {
    return new PhotoDetailAct_ViewBinding<>(target, finder, source);
  }
}
