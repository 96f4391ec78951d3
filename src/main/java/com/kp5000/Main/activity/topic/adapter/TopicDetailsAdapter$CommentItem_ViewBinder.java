/*
 * ButterKnife view binder for the comment-list holder. bind casts the target to CommentItem, and
 * createBinding wraps it with the finder and source in the binding that looks up its views.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicDetailsAdapter$CommentItem_ViewBinder
  implements ViewBinder
{
  @Override
  public Unbinder bind(Finder finder, Object target, Object source)
  {
    return createBinding(finder, (TopicDetailsAdapter.CommentItem) target, source);
  }

  public Unbinder createBinding(Finder finder, TopicDetailsAdapter.CommentItem item, Object source)
  {
    return new TopicDetailsAdapter$CommentItem_ViewBinding<>(item, finder, source);
  }
}
