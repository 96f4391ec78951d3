/*
 * Finds the release text view and the call icon by id and stores them on the holder; unbind nulls
 * both fields and drops the target.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class FindReleaseViewHolder_ViewBinding<T extends FindReleaseViewHolder> implements Unbinder {
  protected T target;

  public FindReleaseViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Both ids are required, so a layout that lacks either one makes binding throw.
    target.mTvFindRelease = finder.findRequiredViewAsType(source, R.id.tv_find_release, "field 'mTvFindRelease'", TextView.class);
    target.mIvFindCall = finder.findRequiredViewAsType(source, R.id.iv_find_call, "field 'mIvFindCall'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvFindRelease = null;
    target.mIvFindCall = null;

    this.target = null;
  }
}
