/*
 * Lets ButterKnife bind a FindPhotoViewHolder by creating a FindPhotoViewHolder_ViewBinding, whose
 * Unbinder later clears the holder's fields.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindPhotoViewHolder_ViewBinder implements ViewBinder<FindPhotoViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FindPhotoViewHolder target, Object source) {
    return new FindPhotoViewHolder_ViewBinding<>(target, finder, source);
  }
}
