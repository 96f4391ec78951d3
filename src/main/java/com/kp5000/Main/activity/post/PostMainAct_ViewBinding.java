/*
 * ButterKnife binding for PostMainAct: the constructor looks up each annotated view by id in the
 * source, stores it into the activity's fields, and gives the five clickable views listeners that
 * forward to onViewClicked. Required lookups throw when an id is missing, and castView checks the
 * view's type, so a layout mismatch fails at bind time instead of later. unbind reverses this: it
 * clears the activity's fields, detaches the listeners and drops the target, and may be called
 * only once.
 */
package com.kp5000.Main.activity.post;

import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class PostMainAct_ViewBinding<T extends PostMainAct> implements Unbinder {
  /**
   * Held until unbind; a null target marks the bindings as cleared.
   */
  protected T target;

  /**
   * The clickable views are kept apart from the target's fields so unbind can still reach them to
   * remove listeners after those fields are nulled.
   */
  private View viewRlCategory;

  private View viewFlCategory;

  private View viewIvShowCategory;

  private View viewIvDismissCategory;

  private View viewIvPostAdd;

  @UiThread
  public PostMainAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, stored in the target field and in the
    // matching private field, then given its listener.
    View view;
    target.mTablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.mViewpagerPost = finder.findRequiredViewAsType(source, R.id.viewpager_post, "field 'mViewpagerPost'", ViewPager.class);
    target.mLlPostTab = finder.findRequiredViewAsType(source, R.id.ll_post_tab, "field 'mLlPostTab'", LinearLayout.class);
    target.mVTablayoutLine = finder.findRequiredView(source, R.id.v_tablayout_line, "field 'mVTablayoutLine'");
    view = finder.findRequiredView(source, R.id.rl_category, "field 'mRlCategory' and method 'onViewClicked'");
    target.mRlCategory = view;
    viewRlCategory = view;
    // DebouncingOnClickListener ignores rapid repeat clicks; each anonymous listener captures
    // target, so it keeps the activity reachable until it is removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRvCategory = finder.findRequiredViewAsType(source, R.id.rv_category, "field 'mRvCategory'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.fl_category, "field 'mFlCategory' and method 'onViewClicked'");
    target.mFlCategory = view;
    viewFlCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_show_category, "field 'mIvShowCategory' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView before it is assigned.
    target.mIvShowCategory = finder.castView(view, R.id.iv_show_category, "field 'mIvShowCategory'", ImageView.class);
    viewIvShowCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_dismiss_category, "field 'mIvDismissCategory' and method 'onViewClicked'");
    target.mIvDismissCategory = finder.castView(view, R.id.iv_dismiss_category, "field 'mIvDismissCategory'", ImageView.class);
    viewIvDismissCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_post_add, "field 'mIvPostAdd' and method 'onViewClicked'");
    target.mIvPostAdd = finder.castView(view, R.id.iv_post_add, "field 'mIvPostAdd'", ImageView.class);
    viewIvPostAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTablayout = null;
    target.mViewpagerPost = null;
    target.mLlPostTab = null;
    target.mVTablayoutLine = null;
    target.mRlCategory = null;
    target.mRvCategory = null;
    target.mFlCategory = null;
    target.mIvShowCategory = null;
    target.mIvDismissCategory = null;
    target.mIvPostAdd = null;

    // Listeners are removed because each one holds target; leaving them in place would keep the
    // activity reachable through its views.
    viewRlCategory.setOnClickListener(null);
    viewRlCategory = null;
    viewFlCategory.setOnClickListener(null);
    viewFlCategory = null;
    viewIvShowCategory.setOnClickListener(null);
    viewIvShowCategory = null;
    viewIvDismissCategory.setOnClickListener(null);
    viewIvDismissCategory = null;
    viewIvPostAdd.setOnClickListener(null);
    viewIvPostAdd = null;

    this.target = null;
  }
}
