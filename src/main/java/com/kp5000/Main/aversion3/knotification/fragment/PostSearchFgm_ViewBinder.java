/*
 * Creates a PostSearchFgm_ViewBinding for the fragment and view source, and returns it as the
 * Unbinder that later clears the bound views.
 */
package com.kp5000.Main.aversion3.knotification.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostSearchFgm_ViewBinder implements ViewBinder<PostSearchFgm> {
  @Override
  public Unbinder bind(Finder finder, PostSearchFgm target, Object source) {
    return new PostSearchFgm_ViewBinding<>(target, finder, source);
  }
}
