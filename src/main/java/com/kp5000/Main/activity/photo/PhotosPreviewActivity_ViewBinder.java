/*
 * Links ButterKnife to PhotosPreviewActivity: bind and createBinding both return a new
 * PhotosPreviewActivity_ViewBinding, which fills the activity's view fields from source.
 */
package com.kp5000.Main.activity.photo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotosPreviewActivity_ViewBinder implements ViewBinder<PhotosPreviewActivity> {
  @Override
  public Unbinder bind(Finder finder, PhotosPreviewActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, PhotosPreviewActivity target, Object source) {
    return new PhotosPreviewActivity_ViewBinding<>(target, finder, source);
  }
}
