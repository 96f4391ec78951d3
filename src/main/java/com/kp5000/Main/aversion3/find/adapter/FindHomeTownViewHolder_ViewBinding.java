/*
 * Assigns FindHomeTownViewHolder's image, two text fields and container from source by id, and
 * nulls them on unbind. Each lookup is required, so a layout missing iv_bg, tv_hometown,
 * tv_add_hometown or rl_bg fails when the binding is built.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class FindHomeTownViewHolder_ViewBinding<T extends FindHomeTownViewHolder> implements Unbinder {
  protected T target;

  public FindHomeTownViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBg = finder.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mTvHometown = finder.findRequiredViewAsType(source, R.id.tv_hometown, "field 'mTvHometown'", TextView.class);
    target.mTvAddHometown = finder.findRequiredViewAsType(source, R.id.tv_add_hometown, "field 'mTvAddHometown'", TextView.class);
    // rl_bg is fetched as a plain View with no type check, matching its field type.
    target.mVBg = finder.findRequiredView(source, R.id.rl_bg, "field 'mVBg'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means the fields were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBg = null;
    target.mTvHometown = null;
    target.mTvAddHometown = null;
    target.mVBg = null;

    this.target = null;
  }
}
