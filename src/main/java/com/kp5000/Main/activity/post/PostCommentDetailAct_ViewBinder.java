/*
 * Hands ButterKnife binding of a PostCommentDetailAct to a new PostCommentDetailAct_ViewBinding
 * built from the target, finder and source.
 */
package com.kp5000.Main.activity.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostCommentDetailAct_ViewBinder implements ViewBinder<PostCommentDetailAct> {
  @Override
  public Unbinder bind(Finder finder, PostCommentDetailAct target, Object source) {
    return new PostCommentDetailAct_ViewBinding<>(target, finder, source);
  }
}
