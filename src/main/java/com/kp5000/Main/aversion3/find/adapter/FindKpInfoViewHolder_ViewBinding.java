/*
 * The constructor looks up three required TextViews in the source and writes them into the
 * holder's fields. unbind nulls those fields and then the held target, so the binder can be
 * unbound only once.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

/**
 * Fills the info holder's title, content and about-button fields by id and clears them on unbind.
 */
public class FindKpInfoViewHolder_ViewBinding<T extends FindKpInfoViewHolder> implements Unbinder {
  protected T target;

  public FindKpInfoViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvAboutKp = finder.findRequiredViewAsType(source, R.id.tv_about_kp, "field 'mTvAboutKp'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second unbind fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvAboutKp = null;

    this.target = null;
  }
}
