/*
 * Butter Knife binder for TopicDetailsActivity1: bind delegates to createBinding, which builds the
 * matching ViewBinding.
 */
package com.kp5000.Main.activity.topic;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicDetailsActivity1_ViewBinder
  implements ViewBinder<TopicDetailsActivity1>
{
  @Override
  public Unbinder bind(Finder finder, TopicDetailsActivity1 target, Object source)
  {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, TopicDetailsActivity1 target, Object source) {
    return new TopicDetailsActivity1_ViewBinding<>(target, finder, source);
  }
}
