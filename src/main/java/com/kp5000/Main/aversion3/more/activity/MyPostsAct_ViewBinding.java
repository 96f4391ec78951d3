/*
 * Holds the MyPostsAct it bound, sets the tab layout, the line view and the pager from their view
 * ids when constructed, and clears all three and its own reference on unbind. The required lookups
 * fail when a view is missing or is of the wrong type.
 */
package com.kp5000.Main.aversion3.more.activity;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class MyPostsAct_ViewBinding<T extends MyPostsAct> implements Unbinder {
  protected T target;

  public MyPostsAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    // The line view is bound as a plain View, so only its presence is required, not its type.
    target.mVTablayoutLine = finder.findRequiredView(source, R.id.v_tablayout_line, "field 'mVTablayoutLine'");
    target.mViewpagerPost = finder.findRequiredViewAsType(source, R.id.viewpager_post, "field 'mViewpagerPost'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTablayout = null;
    target.mVTablayoutLine = null;
    target.mViewpagerPost = null;

    this.target = null;
  }
}
