/*
 * Lets ButterKnife bind a ContentListItem holder by constructing its ViewBinding, which finds the
 * holder's view in source and returns the Unbinder that later clears it.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicSearchAdapter$ContentListItem_ViewBinder implements ViewBinder<TopicSearchAdapter.ContentListItem> {
  @Override
  public Unbinder bind(Finder finder, TopicSearchAdapter.ContentListItem target, Object source) {
    return new TopicSearchAdapter$ContentListItem_ViewBinding<>(target, finder, source);
  }
}
