/*
 * Entry point that passes a PostsDetailsAdapter row holder to a new
 * PostsDetailsAdapter$ViewHolder_ViewBinding, which does the view lookups and is returned as the
 * Unbinder.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostsDetailsAdapter$ViewHolder_ViewBinder implements ViewBinder<PostsDetailsAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PostsDetailsAdapter.ViewHolder target, Object source) {
    return new PostsDetailsAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
