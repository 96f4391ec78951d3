/*
 * Binds the recyclerview and refreshLayout fields of a PostSearchFgm to the views with those ids
 * under source, and clears them again on unbind. The constructor looks up each view through the
 * Finder and casts it to the field's type. unbind sets both fields and the stored target to null,
 * so a second unbind throws IllegalStateException.
 */
package com.kp5000.Main.aversion3.knotification.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PostSearchFgm_ViewBinding<T extends PostSearchFgm> implements Unbinder {
  protected T target;

  public PostSearchFgm_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerview = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
