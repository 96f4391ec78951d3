/*
 * Lets ButterKnife bind FindZodiacViewHolder. bind delegates to createBinding, which constructs
 * FindZodiacViewHolder_ViewBinding, fills the holder's fields, and returns it as the Unbinder.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindZodiacViewHolder_ViewBinder implements ViewBinder<FindZodiacViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindZodiacViewHolder target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, FindZodiacViewHolder target, Object source) {
    return new FindZodiacViewHolder_ViewBinding<>(target, finder, source);
  }
}
