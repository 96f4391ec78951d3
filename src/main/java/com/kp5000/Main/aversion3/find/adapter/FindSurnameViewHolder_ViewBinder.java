/*
 * Lets ButterKnife bind a FindSurnameViewHolder by creating a FindSurnameViewHolder_ViewBinding,
 * whose Unbinder later clears the bound fields.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindSurnameViewHolder_ViewBinder implements ViewBinder<FindSurnameViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindSurnameViewHolder target, Object source) {
    return new FindSurnameViewHolder_ViewBinding<>(target, finder, source);
  }
}
