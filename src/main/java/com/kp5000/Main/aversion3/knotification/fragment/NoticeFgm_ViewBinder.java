/*
 * Lets Butterknife bind a NoticeFgm: bind only builds a NoticeFgm_ViewBinding, which does the
 * lookups and serves as the returned Unbinder.
 */
package com.kp5000.Main.aversion3.knotification.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NoticeFgm_ViewBinder implements ViewBinder<NoticeFgm> {
  @Override
  public Unbinder bind(Finder finder, NoticeFgm target, Object source) {
    return new NoticeFgm_ViewBinding<>(target, finder, source);
  }
}
