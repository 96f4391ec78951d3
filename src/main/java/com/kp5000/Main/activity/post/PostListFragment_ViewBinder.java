/*
 * Gives ButterKnife the binder for PostListFragment, which builds a PostListFragment_ViewBinding
 * from the target and the source.
 */
package com.kp5000.Main.activity.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostListFragment_ViewBinder implements ViewBinder<PostListFragment> {
  @Override
  public Unbinder bind(Finder finder, PostListFragment target, Object source) {
    return new PostListFragment_ViewBinding<>(target, finder, source);
  }
}
