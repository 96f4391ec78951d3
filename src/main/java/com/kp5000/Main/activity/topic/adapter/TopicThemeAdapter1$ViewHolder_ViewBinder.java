/*
 * Hands a ViewHolder and its source to a new binding object, which looks up and assigns the
 * holder's views; the returned Unbinder later clears them.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicThemeAdapter1$ViewHolder_ViewBinder
  implements ViewBinder<TopicThemeAdapter1.ViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, TopicThemeAdapter1.ViewHolder holder, Object source)
  {
    return new TopicThemeAdapter1$ViewHolder_ViewBinding<>(holder, finder, source);
  }
}
