/*
 * ButterKnife's entry point for a SolartermActivity: bind delegates to createBinding, which builds
 * a SolartermActivity_ViewBinding that looks up and assigns every view field at once.
 */
package com.kp5000.Main.activity.Solarterm;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SolartermActivity_ViewBinder implements ViewBinder<SolartermActivity> {
  @Override
  public Unbinder bind(Finder finder, SolartermActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, SolartermActivity target, Object source) {
    return new SolartermActivity_ViewBinding<>(target, finder, source);
  }
}
