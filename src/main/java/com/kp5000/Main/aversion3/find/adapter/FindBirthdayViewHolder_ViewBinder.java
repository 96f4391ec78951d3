/*
 * Implements Butter Knife's ViewBinder for FindBirthdayViewHolder: bind returns a
 * FindBirthdayViewHolder_ViewBinding, which fills the three text fields and acts as the Unbinder.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindBirthdayViewHolder_ViewBinder implements ViewBinder<FindBirthdayViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindBirthdayViewHolder target, Object source) {
    return new FindBirthdayViewHolder_ViewBinding<>(target, finder, source);
  }
}
