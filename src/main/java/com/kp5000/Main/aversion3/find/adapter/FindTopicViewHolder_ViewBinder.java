/*
 * Connects ButterKnife's ViewBinder lookup to FindTopicViewHolder_ViewBinding. bind delegates to
 * createBinding, which fills the holder's fields immediately and returns the binding as its
 * Unbinder.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindTopicViewHolder_ViewBinder implements ViewBinder<FindTopicViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindTopicViewHolder target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, FindTopicViewHolder target, Object source) {
    return new FindTopicViewHolder_ViewBinding<>(target, finder, source);
  }
}
