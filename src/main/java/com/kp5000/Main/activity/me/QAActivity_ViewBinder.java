/*
 * Hands ButterKnife a QAActivity_ViewBinding for each QAActivity that is bound.
 */
package com.kp5000.Main.activity.me;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QAActivity_ViewBinder implements ViewBinder<QAActivity> {
  @Override
  public Unbinder bind(final Finder finder, final QAActivity target, Object source) {
    return new QAActivity_ViewBinding<>(target, finder, source);
  }
}
