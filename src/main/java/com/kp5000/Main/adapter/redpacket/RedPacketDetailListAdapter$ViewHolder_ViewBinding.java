/*
 * Binds and unbinds the three views of RedPacketDetailListAdapter.ViewHolder for ButterKnife: the
 * constructor fills iv_head, tv_type and tv_money, and unbind sets them back to null.
 */
package com.kp5000.Main.adapter.redpacket;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class RedPacketDetailListAdapter$ViewHolder_ViewBinding<T extends RedPacketDetailListAdapter.ViewHolder>
  implements Unbinder
{
  protected T target;

  public RedPacketDetailListAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    // Each lookup checks both id and type; the quoted field name identifies the field in
    // ButterKnife's error if the view cannot be used.
    target.iv_head = finder.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_type = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_money = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind fails, since target is cleared at the end of the first.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.iv_head = null;
    target.tv_type = null;
    target.tv_money = null;
    this.target = null;
  }
}
