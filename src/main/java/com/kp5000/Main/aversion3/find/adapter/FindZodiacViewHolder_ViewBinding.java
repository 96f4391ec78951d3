/*
 * Assigns FindZodiacViewHolder's three TextViews by resource id at construction, and nulls them on
 * unbind. Unbinding twice throws IllegalStateException.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class FindZodiacViewHolder_ViewBinding<T extends FindZodiacViewHolder> implements Unbinder {
  protected T target;

  public FindZodiacViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvContact = finder.findRequiredViewAsType(source, R.id.tv_contact, "field 'mTvContact'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check detects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvContact = null;

    this.target = null;
  }
}
