/*
 * Binding for the category item holder: the constructor finds the required text view and marker
 * view in the item view and assigns them, throwing if either id is missing. unbind nulls both
 * fields and may run only once.
 */
package com.kp5000.Main.activity.post.adapter;

import androidx.annotation.UiThread;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class PostCategoryAdapter$MyViewHolder_ViewBinding<T extends PostCategoryAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PostCategoryAdapter$MyViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvPostCategory = finder.findRequiredViewAsType(source, R.id.tv_post_category, "field 'tvPostCategory'", TextView.class);
    target.vPostSelect = finder.findRequiredView(source, R.id.v_post_select, "field 'vPostSelect'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPostCategory = null;
    target.vPostSelect = null;

    this.target = null;
  }
}
