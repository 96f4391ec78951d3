/*
 * ButterKnife ViewBinder for PostMainAct: bind creates a PostMainAct_ViewBinding, which does the
 * lookups and serves as the Unbinder.
 */
package com.kp5000.Main.activity.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostMainAct_ViewBinder implements ViewBinder<PostMainAct> {
  @Override public Unbinder bind(Finder finder, PostMainAct target, Object source) {
    return new PostMainAct_ViewBinding<>(target, finder, source);
  }
}
