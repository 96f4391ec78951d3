/*
 * Implements Butter Knife's ViewBinder for FindHomeTownViewHolder: bind returns a
 * FindHomeTownViewHolder_ViewBinding, which fills the holder's four views and acts as the
 * Unbinder.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindHomeTownViewHolder_ViewBinder implements ViewBinder<FindHomeTownViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindHomeTownViewHolder target, Object source) {
    return new FindHomeTownViewHolder_ViewBinding<>(target, finder, source);
  }
}
