/*
 * Creates a UserInfoFgm_ViewBinding for the fragment and view source, and returns it as the
 * Unbinder used to clear the views.
 */
package com.kp5000.Main.aversion3.knotification.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserInfoFgm_ViewBinder implements ViewBinder<UserInfoFgm> {
  @Override
  public Unbinder bind(Finder finder, UserInfoFgm target, Object source) {
    return new UserInfoFgm_ViewBinding<>(target, finder, source);
  }
}
