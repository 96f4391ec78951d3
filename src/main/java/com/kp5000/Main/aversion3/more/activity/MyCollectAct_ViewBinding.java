/*
 * Holds the MyCollectAct it bound, sets mContent from the content view id when constructed, and
 * clears that field and its own reference on unbind.
 */
package com.kp5000.Main.aversion3.more.activity;

import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class MyCollectAct_ViewBinding<T extends MyCollectAct> implements Unbinder {
  protected T target;

  public MyCollectAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The required lookup fails if the layout has no view with this id or the view is not a
    // FrameLayout.
    target.mContent = finder.findRequiredViewAsType(source, R.id.content, "field 'mContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContent = null;

    this.target = null;
  }
}
