/*
 * Implements Butter Knife's ViewBinder for FindCityViewHolder: bind returns a
 * FindCityViewHolder_ViewBinding, which fills the holder's nine views and acts as the Unbinder.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindCityViewHolder_ViewBinder implements ViewBinder<FindCityViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindCityViewHolder target, Object source) {
    return new FindCityViewHolder_ViewBinding<>(target, finder, source);
  }
}
