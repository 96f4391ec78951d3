/*
 * Fills and clears the three annotated view fields of PostsDetailsAct. The constructor looks up
 * each id in the source through the Finder, which requires a view of the expected type, and unbind
 * nulls the fields and drops the target.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

/**
 * 自动生成的代码不建议修改
 */
public class PostsDetailsAct_ViewBinding<T extends PostsDetailsAct> implements Unbinder {
  protected T target;

  public PostsDetailsAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvPostsBack = finder.findRequiredViewAsType(source, R.id.tv_posts_back, "field 'tvPostsBack'", ImageView.class);
    target.tvPostsTitle = finder.findRequiredViewAsType(source, R.id.tv_posts_title, "field 'tvPostsTitle'", TextView.class);
    target.rvPostsRecleryView = finder.findRequiredViewAsType(source, R.id.rv_posts_recleryView, "field 'rvPostsRecleryView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPostsBack = null;
    target.tvPostsTitle = null;
    target.rvPostsRecleryView = null;

    this.target = null;
  }
}
