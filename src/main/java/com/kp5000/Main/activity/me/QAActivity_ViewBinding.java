/*
 * Connects QAActivity's views and its click handler to the layout, and undoes these links on
 * unbind. The constructor finds tv_kf and recycle_qa and wires the click, and unbind clears the
 * same references.
 */
package com.kp5000.Main.activity.me;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class QAActivity_ViewBinding<T extends QAActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View kfView;

  public QAActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.tv_kf, "field 'mTvKf' and method 'onViewClicked'");
    target.mTvKf = finder.castView(view, R.id.tv_kf, "field 'mTvKf'", TextView.class);
    kfView = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeated taps, so a double tap does
    // not start two consult flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mRecycleQA = finder.findRequiredViewAsType(source, R.id.recycle_qa, "field 'mRecycleQA'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvKf = null;
    target.mRecycleQA = null;

    kfView.setOnClickListener(null);
    kfView = null;

    this.target = null;
  }
}
