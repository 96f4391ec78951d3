/*
 * Connects ButterKnife to UploadViewHolder_ViewBinding. bind hands off to createBinding, which
 * builds the binding object. That object's constructor fills the holder's view fields, and the
 * Unbinder it returns clears them later.
 */
package com.kp5000.Main.activity.photo.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UploadViewHolder_ViewBinder implements ViewBinder<UploadViewHolder> {
  @Override
  public Unbinder bind(Finder finder, final UploadViewHolder target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, final UploadViewHolder target, Object source) {
    return new UploadViewHolder_ViewBinding<>(target, finder, source);
  }
}
