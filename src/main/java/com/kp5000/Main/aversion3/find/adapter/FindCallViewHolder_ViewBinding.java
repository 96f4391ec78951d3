/*
 * Assigns FindCallViewHolder's image and three text fields from source by id and nulls them on
 * unbind. Each lookup is required and type-checked, so a layout missing iv_bg, tv_title,
 * tv_content or tv_call fails when the binding is built.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class FindCallViewHolder_ViewBinding<T extends FindCallViewHolder> implements Unbinder {
  protected T target;

  public FindCallViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBg = finder.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvCall = finder.findRequiredViewAsType(source, R.id.tv_call, "field 'mTvCall'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target marks a finished unbind, so a second call throws instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBg = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvCall = null;

    this.target = null;
  }
}
