/*
 * ButterKnife view binder for the body-content holder. bind casts the target to TxtImgItem, and
 * createBinding builds the binding that fills its RecyclerView field.
 */
package com.kp5000.Main.activity.topic.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicDetailsAdapter$TxtImgItem_ViewBinder
  implements ViewBinder
{
  @Override
  public Unbinder bind(Finder finder, Object target, Object source)
  {
    return createBinding(finder, (TopicDetailsAdapter.TxtImgItem) target, source);
  }

  public Unbinder createBinding(Finder finder, TopicDetailsAdapter.TxtImgItem item, Object source)
  {
    return new TopicDetailsAdapter$TxtImgItem_ViewBinding<>(item, finder, source);
  }
}
