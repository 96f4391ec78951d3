/*
 * Creates the binding for a PostViewHolder: bind() forwards to bindViewHolder(), which builds a
 * PostViewHolder_ViewBinding. That binding fills all of the holder's views at once and is returned
 * as the Unbinder.
 */
package com.kp5000.Main.activity.post.viewholder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p>
 * 帖子 ViewHolder ViewBinder
 */

public final class PostViewHolder_ViewBinder implements ViewBinder<PostViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PostViewHolder target, Object source) {
    return bindViewHolder(finder, target, source);
  }

  public Unbinder bindViewHolder(Finder finder, PostViewHolder target, Object source) {
    return new PostViewHolder_ViewBinding<>(target, finder, source);
  }
}
