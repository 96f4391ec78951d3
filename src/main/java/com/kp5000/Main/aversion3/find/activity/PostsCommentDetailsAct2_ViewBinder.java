/*
 * Entry point for binding PostsCommentDetailsAct2: each bind call returns a new binding object
 * that fills the target's view fields and click handler.
 */
package com.kp5000.Main.aversion3.find.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostsCommentDetailsAct2_ViewBinder implements ViewBinder<PostsCommentDetailsAct2> {
  @Override
  public Unbinder bind(Finder finder, PostsCommentDetailsAct2 target, Object source) {
    return new PostsCommentDetailsAct2_ViewBinding<>(target, finder, source);
  }
}
