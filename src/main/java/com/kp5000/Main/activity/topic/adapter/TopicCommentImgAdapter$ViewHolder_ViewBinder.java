/*
 * Gives ButterKnife a binder for TopicCommentImgAdapter.ViewHolder: bind builds a ViewBinding that
 * finds the image and delete views in source and returns it as the Unbinder.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicCommentImgAdapter$ViewHolder_ViewBinder implements ViewBinder<TopicCommentImgAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TopicCommentImgAdapter.ViewHolder target, Object source) {
    return new TopicCommentImgAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
