/*
 * Creates the binding for a PostNoCommentViewHolder: bind() forwards to bindViewHolder(), which
 * builds a PostNoCommentViewHolder_ViewBinding. That binding fills the holder's text view at once
 * and is returned for later unbinding.
 */
package com.kp5000.Main.activity.post.viewholder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p>
 * 帖子详情无评论View
 */

public final class PostNoCommentViewHolder_ViewBinder implements ViewBinder<PostNoCommentViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PostNoCommentViewHolder target, Object source) {
    return bindViewHolder(finder, target, source);
  }

  public Unbinder bindViewHolder(Finder finder, PostNoCommentViewHolder target, Object source) {
    return new PostNoCommentViewHolder_ViewBinding<>(target, finder, source);
  }
}
