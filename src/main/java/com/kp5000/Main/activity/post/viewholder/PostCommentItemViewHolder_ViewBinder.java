/*
 * Lets ButterKnife bind a PostCommentItemViewHolder by returning a new
 * PostCommentItemViewHolder_ViewBinding, which serves as its Unbinder.
 */
package com.kp5000.Main.activity.post.viewholder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostCommentItemViewHolder_ViewBinder
        implements ViewBinder<PostCommentItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PostCommentItemViewHolder target, Object source) {
    return new PostCommentItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
