/*
 * ButterKnife's entry point for CertificationAct: bind delegates to createBinding, which builds
 * the CertificationAct_ViewBinding that fills the activity's view fields.
 */
package com.kp5000.Main.activity.me;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CertificationAct_ViewBinder implements ViewBinder<CertificationAct> {
  @Override
  public Unbinder bind(Finder finder, CertificationAct target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, CertificationAct act, Object source) {
    return new CertificationAct_ViewBinding<CertificationAct>(act, finder, source);
  }
}
