/*
 * Fills a KPTaskDetailsAdapter.ViewHolder's four view fields (the clickable info row, the name,
 * the phone and the completed label) from its item layout. unbind nulls the same four fields and
 * the target.
 */
package com.kp5000.Main.activity.kpTask.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class KPTaskDetailsAdapter$ViewHolder_ViewBinding<T extends KPTaskDetailsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public KPTaskDetailsAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if its id is missing from the item layout or the view has another type.
    target.rlTaskInfo = finder.findRequiredViewAsType(source, R.id.rl_task_info, "field 'rlTaskInfo'", RelativeLayout.class);
    target.tvTaskDetailsName = finder.findRequiredViewAsType(source, R.id.tv_task_details_name, "field 'tvTaskDetailsName'", TextView.class);
    target.tvPhone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvOverTaskNum = finder.findRequiredViewAsType(source, R.id.tv_over_taskNum, "field 'tvOverTaskNum'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlTaskInfo = null;
    target.tvTaskDetailsName = null;
    target.tvPhone = null;
    target.tvOverTaskNum = null;

    this.target = null;
  }
}
