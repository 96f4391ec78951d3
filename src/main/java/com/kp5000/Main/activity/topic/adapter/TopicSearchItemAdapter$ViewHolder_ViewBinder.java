/*
 * Lets ButterKnife bind a topic row ViewHolder by constructing its ViewBinding, which finds the
 * row's three views and returns the Unbinder that clears them.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicSearchItemAdapter$ViewHolder_ViewBinder implements ViewBinder<TopicSearchItemAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TopicSearchItemAdapter.ViewHolder target, Object source) {
    return new TopicSearchItemAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
