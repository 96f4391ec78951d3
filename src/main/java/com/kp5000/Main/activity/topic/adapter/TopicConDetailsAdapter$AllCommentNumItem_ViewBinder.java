/*
 * Supplies ButterKnife's ViewBinder for AllCommentNumItem. bind only constructs the matching
 * ViewBinding, which fills the holder's view fields and is returned as the Unbinder that later
 * clears them.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicConDetailsAdapter$AllCommentNumItem_ViewBinder implements ViewBinder<TopicConDetailsAdapter.AllCommentNumItem> {
  @Override
  public Unbinder bind(Finder finder, TopicConDetailsAdapter.AllCommentNumItem target, Object source) {
    return new TopicConDetailsAdapter$AllCommentNumItem_ViewBinding<>(target, finder, source);
  }
}
