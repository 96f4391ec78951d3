/*
 * Supplies ButterKnife with the view binder for the adapter itself; bind returns a new binding
 * that sends three views' clicks to onViewClicked.
 */
package com.kp5000.Main.aversion3.find.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostsCommentAdapter_ViewBinder implements ViewBinder<PostsCommentAdapter> {
  public Unbinder bind(Finder finder, PostsCommentAdapter target, Object source) {
    return new PostsCommentAdapter_ViewBinding<>(target, finder, source);
  }
}
