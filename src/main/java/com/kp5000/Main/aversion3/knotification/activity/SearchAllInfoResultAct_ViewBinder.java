/*
 * Makes the binding for SearchAllInfoResultAct by passing the finder, target and source to
 * SearchAllInfoResultAct_ViewBinding, whose constructor does the lookups.
 */
package com.kp5000.Main.aversion3.knotification.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchAllInfoResultAct_ViewBinder implements ViewBinder<SearchAllInfoResultAct> {
  @Override
  public Unbinder bind(final Finder finder, final SearchAllInfoResultAct target, Object source) {
    return new SearchAllInfoResultAct_ViewBinding<>(target, finder, source);
  }
}
