/*
 * Looks up the phone TextView and the moreDataLL layout in the source and assigns them to a
 * MyInfoDetail's fields. unbind nulls both fields and drops the target.
 */
package com.kp5000.Main.activity.relative;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class MyInfoDetail_ViewBinding<T extends MyInfoDetail> implements Unbinder {
  protected T target;

  public MyInfoDetail_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvPhone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.moreDataLL = finder.findRequiredViewAsType(source, R.id.moreDataLL, "field 'moreDataLL'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPhone = null;
    target.moreDataLL = null;

    this.target = null;
  }
}
