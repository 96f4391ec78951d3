/*
 * Connects the ten annotated views of MyInfoMoreDetailAct to views found in the source, and
 * releases them on unbind. The constructor assigns all fields at once. unbind nulls each field and
 * the stored target, so the activity stops holding its views.
 */
package com.kp5000.Main.activity.relative;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class MyInfoMoreDetailAct_ViewBinding<T extends MyInfoMoreDetailAct> implements Unbinder {
  protected T target;

  /**
   * Each lookup requires the view to exist with the given id and class. The quoted field name is
   * used in the error if it does not.
   */
  public MyInfoMoreDetailAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvSeniority = finder.findRequiredViewAsType(source, R.id.tv_beifen, "field 'tvSeniority'", TextView.class);
    target.tvSorts = finder.findRequiredViewAsType(source, R.id.tv_paihang, "field 'tvSorts'", TextView.class);
    target.tvHobby = finder.findRequiredViewAsType(source, R.id.tv_aihao, "field 'tvHobby'", TextView.class);
    target.tvPersonalNote = finder.findRequiredViewAsType(source, R.id.tv_shuoming, "field 'tvPersonalNote'", TextView.class);
    // lifeLL and dealLL are the two containers whose visibility the activity switches between.
    target.lifeLL = finder.findRequiredViewAsType(source, R.id.lifeLL, "field 'lifeLL'", LinearLayout.class);
    target.dealLL = finder.findRequiredViewAsType(source, R.id.dealLL, "field 'dealLL'", LinearLayout.class);
    target.tvBeifenDeal = finder.findRequiredViewAsType(source, R.id.tv_beifen_deal, "field 'tvBeifenDeal'", TextView.class);
    target.tvPaihangDeal = finder.findRequiredViewAsType(source, R.id.tv_paihang_deal, "field 'tvPaihangDeal'", TextView.class);
    target.tvMudiDeal = finder.findRequiredViewAsType(source, R.id.tv_mudi_deal, "field 'tvMudiDeal'", TextView.class);
    target.tvShuomingDeal = finder.findRequiredViewAsType(source, R.id.tv_shuoming_deal, "field 'tvShuomingDeal'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The target is cleared at the end, so a second call reaches this check and throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSeniority = null;
    target.tvSorts = null;
    target.tvHobby = null;
    target.tvPersonalNote = null;
    target.lifeLL = null;
    target.dealLL = null;
    target.tvBeifenDeal = null;
    target.tvPaihangDeal = null;
    target.tvMudiDeal = null;
    target.tvShuomingDeal = null;

    this.target = null;
  }
}
