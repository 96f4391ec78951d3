/*
 * Butter Knife binder for TopicCommentDetailsActivity1: bind delegates to createBinding, which
 * builds the ViewBinding that fills the activity's annotated view fields.
 */
package com.kp5000.Main.activity.topic;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicCommentDetailsActivity1_ViewBinder
  implements ViewBinder<TopicCommentDetailsActivity1>
{
  @Override
  public Unbinder bind(Finder finder, TopicCommentDetailsActivity1 target, Object source)
  {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, TopicCommentDetailsActivity1 target,
                                Object source) {
    return new TopicCommentDetailsActivity1_ViewBinding<>(target, finder, source);
  }

}
