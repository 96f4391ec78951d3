/*
 * Lets ButterKnife bind a FindReleaseViewHolder by creating a FindReleaseViewHolder_ViewBinding,
 * which returns the Unbinder that clears its two fields.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindReleaseViewHolder_ViewBinder implements ViewBinder<FindReleaseViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindReleaseViewHolder target, Object source) {
    return new FindReleaseViewHolder_ViewBinding<>(target, finder, source);
  }
}
