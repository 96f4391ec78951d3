/*
 * ButterKnife factory that, for each bind call, creates a MoneyShareActivity_ViewBinding tying the
 * activity's fields and click handlers to views found through the Finder.
 */
package com.kp5000.Main.activity.moneybag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoneyShareActivity_ViewBinder implements ViewBinder<MoneyShareActivity> {
  @Override
  public Unbinder bind(Finder finder, MoneyShareActivity target, Object source) {
    return new MoneyShareActivity_ViewBinding<>(target, finder, source);
  }
}
