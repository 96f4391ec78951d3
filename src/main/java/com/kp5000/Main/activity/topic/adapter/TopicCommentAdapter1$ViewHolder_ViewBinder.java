/*
 * Gives ButterKnife a binder for TopicCommentAdapter1.ViewHolder: bind builds a ViewBinding that
 * looks up the holder's row views in source and returns it as the Unbinder.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicCommentAdapter1$ViewHolder_ViewBinder implements ViewBinder<TopicCommentAdapter1.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TopicCommentAdapter1.ViewHolder target, Object source) {
    return new TopicCommentAdapter1$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
