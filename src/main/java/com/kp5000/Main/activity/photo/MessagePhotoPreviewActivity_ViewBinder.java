/*
 * ButterKnife entry point for MessagePhotoPreviewActivity: bind delegates to createBinding, which
 * returns a binding that fills the activity's three view fields and can clear them again.
 */
package com.kp5000.Main.activity.photo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessagePhotoPreviewActivity_ViewBinder implements ViewBinder<MessagePhotoPreviewActivity> {
  @Override
  public Unbinder bind(Finder finder, MessagePhotoPreviewActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, MessagePhotoPreviewActivity target, Object source) {
    return new MessagePhotoPreviewActivity_ViewBinding<>(target, finder, source);
  }
}
