/*
 * Supplies ButterKnife's ViewBinder for TopicContentTxtAdapter.ViewHolder. bind only constructs
 * the matching ViewBinding, which assigns the holder's text, image and player views.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicContentTxtAdapter$ViewHolder_ViewBinder implements ViewBinder<TopicContentTxtAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TopicContentTxtAdapter.ViewHolder target, Object source) {
    return new TopicContentTxtAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
