/*
 * Adapts VideoDetailAct to ButterKnife's ViewBinder interface. bind passes its arguments straight
 * to createBinding, which builds a VideoDetailAct_ViewBinding that performs every lookup and
 * returns it as the Unbinder.
 */
package com.kp5000.Main.activity.photo.myphoto;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoDetailAct_ViewBinder
    implements ViewBinder<VideoDetailAct> {
  @Override public Unbinder bind(Finder finder, VideoDetailAct target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, final VideoDetailAct target , Object source) {
    return new VideoDetailAct_ViewBinding<>(target, finder, source);
  }
}
