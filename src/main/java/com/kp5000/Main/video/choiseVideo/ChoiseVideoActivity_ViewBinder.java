/*
 * Connects ChoiseVideoActivity to its binding, because bind builds a
 * ChoiseVideoActivity_ViewBinding that performs the lookups and serves as the Unbinder.
 */
package com.kp5000.Main.video.choiseVideo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChoiseVideoActivity_ViewBinder implements ViewBinder<ChoiseVideoActivity> {
  @Override public Unbinder bind(Finder finder, ChoiseVideoActivity target, Object source) {
    return new ChoiseVideoActivity_ViewBinding<>(target, finder, source);
  }
}
