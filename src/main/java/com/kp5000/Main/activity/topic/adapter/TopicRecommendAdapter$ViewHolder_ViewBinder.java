/*
 * ButterKnife view binder for TopicRecommendAdapter's item holder. bind casts the target to
 * ViewHolder, and createBinding builds the binding that fills its four view fields.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicRecommendAdapter$ViewHolder_ViewBinder
  implements ViewBinder
{
  @Override
  public Unbinder bind(Finder finder, Object target, Object source)
  {
    return createBinding(finder, (TopicRecommendAdapter.ViewHolder) target, source);
  }

  public Unbinder createBinding(Finder finder, TopicRecommendAdapter.ViewHolder holder, Object source)
  {
    return new TopicRecommendAdapter$ViewHolder_ViewBinding<>(holder, finder, source);
  }
}
