/*
 * Factory used by ButterKnife.bind for this activity: each bind call builds a new
 * MoneyBagContributionActivity_ViewBinding, which looks up the views and wires the clicks.
 */
package com.kp5000.Main.activity.moneybag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoneyBagContributionActivity_ViewBinder implements ViewBinder<MoneyBagContributionActivity> {

  @Override
  public Unbinder bind(Finder finder, MoneyBagContributionActivity target, Object source) {
    return new MoneyBagContributionActivity_ViewBinding<>(target, finder, source);
  }
}
