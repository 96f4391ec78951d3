/*
 * Hooks the activity into ButterKnife: bind builds a MoneyBagDetailParticipantActivity_ViewBinding
 * from the target, finder and source and returns it as the Unbinder.
 */
package com.kp5000.Main.activity.moneybag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoneyBagDetailParticipantActivity_ViewBinder implements ViewBinder<MoneyBagDetailParticipantActivity> {
  @Override
  public Unbinder bind(Finder finder, MoneyBagDetailParticipantActivity target, Object source) {
    return new MoneyBagDetailParticipantActivity_ViewBinding<>(target, finder, source);
  }
}
