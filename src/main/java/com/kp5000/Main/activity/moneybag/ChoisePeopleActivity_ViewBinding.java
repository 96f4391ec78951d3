/*
 * Sets ChoisePeopleActivity's mRecyclerView and tip fields from views found through ButterKnife's
 * Finder, and sets them back to null on unbind.
 */
package com.kp5000.Main.activity.moneybag;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class ChoisePeopleActivity_ViewBinding<T extends ChoisePeopleActivity> implements Unbinder {
  protected T target;

  public ChoisePeopleActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is used in ButterKnife's error when the view is missing or not of the
    // expected type.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.tip = finder.findRequiredViewAsType(source, R.id.tip, "field 'tip'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is set to null at the end of the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.tip = null;

    this.target = null;
  }
}
