/*
 * Supplies ButterKnife with the view binder for a comment row holder: bind wraps the finder, the
 * holder and the source view in a new holder binding and returns it as the Unbinder.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostsCommentAdapter$ViewHolder_ViewBinder
  implements ViewBinder<PostsCommentAdapter.ViewHolder> {
  public Unbinder bind(Finder finder, PostsCommentAdapter.ViewHolder target, Object source) {
    return new PostsCommentAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
