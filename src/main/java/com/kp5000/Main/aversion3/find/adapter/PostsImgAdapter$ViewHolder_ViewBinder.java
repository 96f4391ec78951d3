/*
 * Entry point that passes a PostsImgAdapter holder to a new
 * PostsImgAdapter$ViewHolder_ViewBinding, which finds its image view.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostsImgAdapter$ViewHolder_ViewBinder implements ViewBinder<PostsImgAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PostsImgAdapter.ViewHolder target, Object source) {
    return new PostsImgAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
