/*
 * Supplies ButterKnife's ViewBinder for CommentDetailsItem. bind only constructs the matching
 * ViewBinding, which fills the holder's RecyclerView field and is returned as the Unbinder.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicConDetailsAdapter$CommentDetailsItem_ViewBinder implements ViewBinder<TopicConDetailsAdapter.CommentDetailsItem> {
  @Override
  public Unbinder bind(Finder finder, TopicConDetailsAdapter.CommentDetailsItem target,
      Object source) {
    return new TopicConDetailsAdapter$CommentDetailsItem_ViewBinding<>(target, finder, source);
  }
}
