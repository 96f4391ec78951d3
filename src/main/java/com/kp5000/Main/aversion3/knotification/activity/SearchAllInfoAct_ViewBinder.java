/*
 * Makes the binding for SearchAllInfoAct by passing the finder, target and source to
 * SearchAllInfoAct_ViewBinding, whose constructor does the lookups.
 */
package com.kp5000.Main.aversion3.knotification.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchAllInfoAct_ViewBinder implements ViewBinder<SearchAllInfoAct> {
  @Override
  public Unbinder bind(final Finder finder, final SearchAllInfoAct target, Object source) {
    return new SearchAllInfoAct_ViewBinding<>(target, finder, source);
  }
}
