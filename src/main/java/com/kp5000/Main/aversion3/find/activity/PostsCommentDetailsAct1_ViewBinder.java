/*
 * Entry point for binding PostsCommentDetailsAct1: each bind call returns a new binding object
 * that fills the target's view fields and click handlers.
 */
package com.kp5000.Main.aversion3.find.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostsCommentDetailsAct1_ViewBinder implements ViewBinder<PostsCommentDetailsAct1> {
  @Override
  public Unbinder bind(Finder finder, PostsCommentDetailsAct1 target, Object source) {
    return new PostsCommentDetailsAct1_ViewBinding<>(target, finder, source);
  }
}
