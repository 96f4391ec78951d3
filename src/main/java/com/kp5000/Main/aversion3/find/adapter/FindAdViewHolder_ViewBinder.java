/*
 * Implements Butter Knife's ViewBinder for FindAdViewHolder: bind returns a
 * FindAdViewHolder_ViewBinding, which fills the holder's views from source and also serves as the
 * Unbinder.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindAdViewHolder_ViewBinder implements ViewBinder<FindAdViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindAdViewHolder target, Object source) {
    return new FindAdViewHolder_ViewBinding<>(target, finder, source);
  }
}
