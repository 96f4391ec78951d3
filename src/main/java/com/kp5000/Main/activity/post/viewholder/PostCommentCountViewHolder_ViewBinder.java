/*
 * Lets ButterKnife bind a PostCommentCountViewHolder by returning a
 * PostCommentCountViewHolder_ViewBinding, which then serves as its Unbinder.
 */
package com.kp5000.Main.activity.post.viewholder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostCommentCountViewHolder_ViewBinder
        implements ViewBinder<PostCommentCountViewHolder> {
  @Override public Unbinder bind(Finder finder, PostCommentCountViewHolder target, Object source) {
    return new PostCommentCountViewHolder_ViewBinding<>(target, finder, source);
  }
}
