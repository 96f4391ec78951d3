/*
 * Supplies ButterKnife's ViewBinder for TitleDetailsItem. bind only constructs the matching
 * ViewBinding, which assigns the holder's seven view fields and is returned as the Unbinder.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicConDetailsAdapter$TitleDetailsItem_ViewBinder implements ViewBinder<TopicConDetailsAdapter.TitleDetailsItem> {
  @Override
  public Unbinder bind(Finder finder, TopicConDetailsAdapter.TitleDetailsItem target, Object source) {
    return new TopicConDetailsAdapter$TitleDetailsItem_ViewBinding<>(target, finder, source);
  }
}
