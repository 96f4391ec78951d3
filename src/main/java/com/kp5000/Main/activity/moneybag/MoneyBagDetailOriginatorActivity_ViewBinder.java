package com.kp5000.Main.activity.moneybag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Adapts ButterKnife's untyped bind call to MoneyBagDetailOriginatorActivity by casting the target
 * and building its binding, which performs every lookup and is returned as the Unbinder to release
 * later.
 */
public final class MoneyBagDetailOriginatorActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(final Finder finder, Object target, Object source) {
    return createBinding(finder, (MoneyBagDetailOriginatorActivity) target, source);
  }

  public Unbinder createBinding(final Finder finder, final MoneyBagDetailOriginatorActivity target, Object source) {
    return new MoneyBagDetailOriginatorActivity_ViewBinding<>(target, finder, source);
  }
}
