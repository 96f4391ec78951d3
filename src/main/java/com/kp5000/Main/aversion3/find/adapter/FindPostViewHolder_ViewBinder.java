/*
 * Lets ButterKnife bind a FindPostViewHolder by creating a FindPostViewHolder_ViewBinding, whose
 * Unbinder later clears the holder's fields.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindPostViewHolder_ViewBinder implements ViewBinder<FindPostViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindPostViewHolder target, Object source) {
    return new FindPostViewHolder_ViewBinding<>(target, finder, source);
  }
}
