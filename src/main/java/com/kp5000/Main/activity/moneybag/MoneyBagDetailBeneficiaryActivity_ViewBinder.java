/*
 * Lets ButterKnife bind MoneyBagDetailBeneficiaryActivity: bind passes the target, finder and
 * source to a new MoneyBagDetailBeneficiaryActivity_ViewBinding and returns it as the Unbinder.
 */
package com.kp5000.Main.activity.moneybag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoneyBagDetailBeneficiaryActivity_ViewBinder
    implements ViewBinder<MoneyBagDetailBeneficiaryActivity> {
  @Override
  public Unbinder bind(Finder finder, MoneyBagDetailBeneficiaryActivity target, Object source) {
    return new MoneyBagDetailBeneficiaryActivity_ViewBinding<>(target, finder, source);
  }
}
