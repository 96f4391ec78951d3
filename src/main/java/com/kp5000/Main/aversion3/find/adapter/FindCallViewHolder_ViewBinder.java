/*
 * Implements Butter Knife's ViewBinder for FindCallViewHolder: bind returns a
 * FindCallViewHolder_ViewBinding, which fills the holder's four views and acts as the Unbinder.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindCallViewHolder_ViewBinder implements ViewBinder<FindCallViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindCallViewHolder target, Object source) {
    return new FindCallViewHolder_ViewBinding<>(target, finder, source);
  }
}
