/*
 * Lets ButterKnife bind a PostDetailCommentViewHolder by returning a
 * PostDetailCommentViewHolder_ViewBinding, which the caller later uses as its Unbinder.
 */
package com.kp5000.Main.activity.post.viewholder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostDetailCommentViewHolder_ViewBinder
        implements ViewBinder<PostDetailCommentViewHolder> {
  @Override public Unbinder bind(Finder finder, PostDetailCommentViewHolder target, Object source) {
    return new PostDetailCommentViewHolder_ViewBinding<>(target, finder, source);
  }
}
