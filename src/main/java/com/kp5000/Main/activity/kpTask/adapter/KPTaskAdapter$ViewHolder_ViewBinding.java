/*
 * Fills each view field of a KPTaskAdapter.ViewHolder from its item layout and clears them on
 * unbind. The constructor looks up price, count, give-away button, progress hint, progress text,
 * progress bar, nested detail list and detail layout by their ids. unbind sets the same eight
 * fields back to null and drops the target.
 */
package com.kp5000.Main.activity.kpTask.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class KPTaskAdapter$ViewHolder_ViewBinding<T extends KPTaskAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public KPTaskAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each findRequiredViewAsType fails if its id is missing from the inflated item or the view is
    // not of the stated type, so the item layout must contain all eight views.
    target.tvTaskPrice = finder.findRequiredViewAsType(source, R.id.tv_task_price, "field 'tvTaskPrice'", TextView.class);
    target.tvTaskNum = finder.findRequiredViewAsType(source, R.id.tv_task_num, "field 'tvTaskNum'", TextView.class);
    target.btnTaskGiveAway = finder.findRequiredViewAsType(source, R.id.btn_task_giveAway, "field 'btnTaskGiveAway'", TextView.class);
    target.tvTaskProgessHint = finder.findRequiredViewAsType(source, R.id.tv_task_progess_hint, "field 'tvTaskProgessHint'", TextView.class);
    target.tvTaskProgess = finder.findRequiredViewAsType(source, R.id.tv_task_progess, "field 'tvTaskProgess'", TextView.class);
    target.taskProgess = finder.findRequiredViewAsType(source, R.id.task_progess, "field 'taskProgess'", ProgressBar.class);
    target.rvTaskDetail = finder.findRequiredViewAsType(source, R.id.rv_task_detail, "field 'rvTaskDetail'", RecyclerView.class);
    target.detailLayout = finder.findRequiredViewAsType(source, R.id.ll_task_detail_layout, "field 'detailLayout'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTaskPrice = null;
    target.tvTaskNum = null;
    target.btnTaskGiveAway = null;
    target.tvTaskProgessHint = null;
    target.tvTaskProgess = null;
    target.taskProgess = null;
    target.rvTaskDetail = null;
    target.detailLayout = null;

    this.target = null;
  }
}
