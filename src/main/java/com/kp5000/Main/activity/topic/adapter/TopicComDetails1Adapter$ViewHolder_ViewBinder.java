/*
 * Butter Knife entry point that binds a TopicComDetails1Adapter.ViewHolder by building its
 * ViewBinding, which looks up the views in source through the given finder.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicComDetails1Adapter$ViewHolder_ViewBinder
    implements ViewBinder<TopicComDetails1Adapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TopicComDetails1Adapter.ViewHolder target, Object source) {
    return new TopicComDetails1Adapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
