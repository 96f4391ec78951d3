/*
 * Fills a FindSurnameViewHolder's four view fields by resource id from the given source, then
 * clears them on unbind. The target is held until unbind, and a second unbind throws
 * IllegalStateException.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class FindSurnameViewHolder_ViewBinding<T extends FindSurnameViewHolder> implements Unbinder {
  protected T target;

  public FindSurnameViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBg = finder.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSurname = finder.findRequiredViewAsType(source, R.id.tv_surname, "field 'mTvSurname'", TextView.class);
    // rl_bg is stored as a plain View, so no type is checked here, unlike the three typed lookups
    // above.
    target.mVBg = finder.findRequiredView(source, R.id.rl_bg, "field 'mVBg'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBg = null;
    target.mTvTitle = null;
    target.mTvSurname = null;
    target.mVBg = null;

    this.target = null;
  }
}
