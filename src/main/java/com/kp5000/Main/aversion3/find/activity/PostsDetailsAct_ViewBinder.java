/*
 * Hands ButterKnife a new PostsDetailsAct_ViewBinding on each bind call, which fills the
 * activity's three annotated view fields from the given source.
 */
package com.kp5000.Main.aversion3.find.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 自动生成的代码不建议修改
 */
public final class PostsDetailsAct_ViewBinder implements ViewBinder<PostsDetailsAct> {
  @Override
  public Unbinder bind(Finder finder, PostsDetailsAct target, Object source) {
    return new PostsDetailsAct_ViewBinding<>(target, finder, source);
  }
}
