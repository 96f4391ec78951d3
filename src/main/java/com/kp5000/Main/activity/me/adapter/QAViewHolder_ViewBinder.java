/*
 * Butter Knife entry point for QAViewHolder: bind delegates to createBinding, which builds a
 * QAViewHolder_ViewBinding that looks up and assigns the row's views.
 */
package com.kp5000.Main.activity.me.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class QAViewHolder_ViewBinder implements ViewBinder<QAViewHolder> {
  @Override
  public Unbinder bind(Finder finder, QAViewHolder target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, QAViewHolder target, Object source) {
    return new QAViewHolder_ViewBinding<>(target, finder, source);
  }
}
