/*
 * ButterKnife uses this to bind a WithOutPsdAgreementAct: bind casts the target, and createBinding
 * returns the object that wires its accept button.
 */
package com.kp5000.Main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WithOutPsdAgreementAct_ViewBinder implements ViewBinder {
  @Override public Unbinder bind(Finder finder, Object target, Object source) {
    return createBinding(finder, (WithOutPsdAgreementAct) target, source);
  }

  public Unbinder createBinding(Finder finder, WithOutPsdAgreementAct target, Object source) {
    return new WithOutPsdAgreementAct_ViewBinding<>(target, finder, source);
  }
}
