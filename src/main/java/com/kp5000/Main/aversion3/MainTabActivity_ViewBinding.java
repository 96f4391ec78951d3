/*
 * Assigns the activity's content frame and tab layout when it is built and sets them back to null
 * in unbind, holding the target only until then.
 */
package com.kp5000.Main.aversion3;

import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.view.TabLayout;

public class MainTabActivity_ViewBinding<T extends MainTabActivity> implements Unbinder {
  protected T target;

  public MainTabActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // finder.findRequiredViewAsType resolves each view by id; the description string names the target field.
    target.mFlContent = finder.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.mTablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind sets target to null at its end, so this check makes a second call throw instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFlContent = null;
    target.mTablayout = null;

    this.target = null;
  }
}
