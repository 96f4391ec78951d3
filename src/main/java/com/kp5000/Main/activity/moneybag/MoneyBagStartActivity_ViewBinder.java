/*
 * ButterKnife factory that, for each bind call, creates a MoneyBagStartActivity_ViewBinding tying
 * the activity's fields to views found through the Finder.
 */
package com.kp5000.Main.activity.moneybag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoneyBagStartActivity_ViewBinder implements ViewBinder<MoneyBagStartActivity> {
  @Override
  public Unbinder bind(Finder finder, MoneyBagStartActivity target, Object source) {
    return new MoneyBagStartActivity_ViewBinding<>(target, finder, source);
  }
}
