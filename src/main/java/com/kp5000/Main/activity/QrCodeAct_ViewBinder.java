/*
 * Connects QrCodeAct to QrCodeAct_ViewBinding; the binding performs every view lookup and click
 * hookup in its constructor.
 */
package com.kp5000.Main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QrCodeAct_ViewBinder implements ViewBinder<QrCodeAct> {
  @Override
  public Unbinder bind(Finder finder, QrCodeAct target, Object source) {
    return new QrCodeAct_ViewBinding<>(target, finder, source);
  }
}
