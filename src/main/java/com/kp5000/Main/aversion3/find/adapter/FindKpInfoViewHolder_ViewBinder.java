/*
 * Implements Butter Knife's ViewBinder for FindKpInfoViewHolder: bind returns a
 * FindKpInfoViewHolder_ViewBinding, which fills the holder's views and acts as the Unbinder.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindKpInfoViewHolder_ViewBinder implements ViewBinder<FindKpInfoViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindKpInfoViewHolder target, Object source) {
    return new FindKpInfoViewHolder_ViewBinding<>(target, finder, source);
  }
}
