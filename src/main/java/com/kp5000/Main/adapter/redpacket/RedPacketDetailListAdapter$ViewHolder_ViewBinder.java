/*
 * ButterKnife binder for the detail list's ViewHolder; bind returns a ViewBinding that fills the
 * holder's view fields at once and can clear them later through unbind.
 */
package com.kp5000.Main.adapter.redpacket;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RedPacketDetailListAdapter$ViewHolder_ViewBinder
  implements ViewBinder<RedPacketDetailListAdapter.ViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, RedPacketDetailListAdapter.ViewHolder target, Object source)
  {
    return new RedPacketDetailListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
