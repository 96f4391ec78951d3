/*
 * Butter Knife entry point whose bind call creates a PhoneDetailsActivity_ViewBinding that fills
 * the target's annotated view fields from the source.
 */
package com.kp5000.Main.activity.me.phone;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class PhoneDetailsActivity_ViewBinder implements ViewBinder<PhoneDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, PhoneDetailsActivity target, Object source) {
    return new PhoneDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
