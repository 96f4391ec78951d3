/*
 * Creates the view binding for TopicSearchActivity by passing the finder and the view source to
 * TopicSearchActivity_ViewBinding.
 */
package com.kp5000.Main.activity.topic;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicSearchActivity_ViewBinder implements ViewBinder<TopicSearchActivity> {
  @Override
  public Unbinder bind(Finder finder, TopicSearchActivity target, Object source) {
    return new TopicSearchActivity_ViewBinding<>(target, finder, source);
  }
}
