/*
 * ButterKnife's entry point for CertificationDetailsAct: bind delegates to createBinding, which
 * builds the CertificationDetailsAct_ViewBinding that fills the activity's three view fields.
 */
package com.kp5000.Main.activity.me;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CertificationDetailsAct_ViewBinder implements ViewBinder<CertificationDetailsAct> {
  @Override
  public Unbinder bind(Finder finder, CertificationDetailsAct target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, CertificationDetailsAct act, Object source) {
    return new CertificationDetailsAct_ViewBinding<CertificationDetailsAct>(act, finder, source);
  }
}
