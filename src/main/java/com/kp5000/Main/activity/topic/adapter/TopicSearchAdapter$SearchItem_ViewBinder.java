/*
 * Lets ButterKnife bind a SearchItem holder by constructing its ViewBinding, which finds the two
 * search views and returns the Unbinder that clears them.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicSearchAdapter$SearchItem_ViewBinder implements ViewBinder<TopicSearchAdapter.SearchItem> {
  @Override
  public Unbinder bind(Finder finder, TopicSearchAdapter.SearchItem target, Object source) {
    return new TopicSearchAdapter$SearchItem_ViewBinding<>(target, finder, source);
  }
}
