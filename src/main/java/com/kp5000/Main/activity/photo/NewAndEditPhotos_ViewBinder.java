/*
 * ButterKnife entry point for NewAndEditPhotos: bind hands off to createBinding, which builds the
 * binding that assigns its views and click handlers.
 */
package com.kp5000.Main.activity.photo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewAndEditPhotos_ViewBinder implements ViewBinder<NewAndEditPhotos> {
  @Override
  public Unbinder bind(Finder finder, NewAndEditPhotos target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, NewAndEditPhotos target, Object source) {
    return new NewAndEditPhotos_ViewBinding<>(target, finder, source);
  }
}
