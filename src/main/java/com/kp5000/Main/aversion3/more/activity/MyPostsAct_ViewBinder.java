/*
 * Creates the MyPostsAct_ViewBinding that assigns MyPostsAct's three bound views and can later
 * clear them.
 */
package com.kp5000.Main.aversion3.more.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyPostsAct_ViewBinder implements ViewBinder<MyPostsAct> {
  @Override
  public Unbinder bind(final Finder finder, final MyPostsAct target, Object source) {
    return new MyPostsAct_ViewBinding<>(target, finder, source);
  }
}
