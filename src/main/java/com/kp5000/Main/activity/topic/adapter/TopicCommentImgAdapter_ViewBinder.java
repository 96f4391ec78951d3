/*
 * Gives ButterKnife a binder for TopicCommentImgAdapter itself, building a ViewBinding that fills
 * the adapter's two ImageView fields from source.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicCommentImgAdapter_ViewBinder implements ViewBinder<TopicCommentImgAdapter> {
  @Override
  public Unbinder bind(Finder finder, TopicCommentImgAdapter target, Object source) {
    return new TopicCommentImgAdapter_ViewBinding<>(target, finder, source);
  }
}
