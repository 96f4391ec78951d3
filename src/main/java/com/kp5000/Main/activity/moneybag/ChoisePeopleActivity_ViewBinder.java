/*
 * Passes ButterKnife binding for ChoisePeopleActivity to bindActivity, which builds a
 * ChoisePeopleActivity_ViewBinding that finds the activity's views.
 */
package com.kp5000.Main.activity.moneybag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChoisePeopleActivity_ViewBinder implements ViewBinder<ChoisePeopleActivity> {
  @Override
  public Unbinder bind(Finder finder, ChoisePeopleActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, ChoisePeopleActivity target, Object source) {
    return new ChoisePeopleActivity_ViewBinding<>(target, finder, source);
  }
}
