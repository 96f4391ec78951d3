/*
 * Butter Knife's entry point for ChatSettingAct, returning a ChatSettingAct_ViewBinding that does
 * the lookups and acts as the Unbinder.
 */
package com.kp5000.Main.activity.chat;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatSettingAct_ViewBinder implements ViewBinder<ChatSettingAct> {
  @Override
  public Unbinder bind(Finder finder, ChatSettingAct target, Object source) {
    return new ChatSettingAct_ViewBinding<>(target, finder, source);
  }
}
