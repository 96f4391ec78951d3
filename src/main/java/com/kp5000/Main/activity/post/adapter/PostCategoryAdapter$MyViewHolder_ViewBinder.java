/*
 * ButterKnife ViewBinder for the category grid's item holder: bind creates a binding that fills
 * the holder's text field and selection-marker field from the item view.
 */
package com.kp5000.Main.activity.post.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostCategoryAdapter$MyViewHolder_ViewBinder implements ViewBinder<PostCategoryAdapter.MyViewHolder> {
  @Override public Unbinder bind(Finder finder, PostCategoryAdapter.MyViewHolder target, Object source) {
    return new PostCategoryAdapter$MyViewHolder_ViewBinding<>(target, finder, source);
  }
}
