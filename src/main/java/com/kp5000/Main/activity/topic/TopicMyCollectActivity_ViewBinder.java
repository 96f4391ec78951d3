/*
 * Creates the view binding for TopicMyCollectActivity by passing the finder and the view source to
 * TopicMyCollectActivity_ViewBinding.
 */
package com.kp5000.Main.activity.topic;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicMyCollectActivity_ViewBinder implements ViewBinder<TopicMyCollectActivity> {
  @Override
  public Unbinder bind(Finder finder, TopicMyCollectActivity target, Object source) {
    return new TopicMyCollectActivity_ViewBinding<>(target, finder, source);
  }
}
