/*
 * Fills FindAdViewHolder.mIvBg by looking up R.id.iv_bg in source as an ImageView, and clears the
 * field again on unbind. unbind also nulls target, so a second unbind throws
 * IllegalStateException.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class FindAdViewHolder_ViewBinding<T extends FindAdViewHolder> implements Unbinder {
  protected T target;

  public FindAdViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBg = finder.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBg = null;

    this.target = null;
  }
}
