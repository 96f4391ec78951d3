/*
 * Assigns FindBirthdayViewHolder's three TextView fields from source by id and nulls them all on
 * unbind. Each lookup is required, so a layout that lacks tv_content, tv_birthday or tv_view fails
 * as soon as this binding is built.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class FindBirthdayViewHolder_ViewBinding<T extends FindBirthdayViewHolder> implements Unbinder {
  protected T target;

  public FindBirthdayViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvBirthday = finder.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvView = finder.findRequiredViewAsType(source, R.id.tv_view, "field 'mTvView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call fails instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvContent = null;
    target.mTvBirthday = null;
    target.mTvView = null;

    this.target = null;
  }
}
