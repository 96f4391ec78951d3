/*
 * Gives ButterKnife a factory for comment-row bindings. bind builds the binding, which fills the
 * holder's view fields at once and is returned as the Unbinder that clears them.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicCommentAdapter$ViewHolder_ViewBinder implements ViewBinder<TopicCommentAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TopicCommentAdapter.ViewHolder target, Object source) {
    return new TopicCommentAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
