/*
 * Connects the avatar, praise and more views found in source to the adapter's onViewClicked, and
 * keeps each view so that unbind can detach its listener. Each listener is a
 * DebouncingOnClickListener, which holds back rapid repeat clicks before forwarding. The lookups
 * are required, so construction fails if source lacks any of the three ids.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class PostsCommentAdapter_ViewBinding<T extends PostsCommentAdapter> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listeners it set.
   */
  private View headImgView;
  private View praiseView;
  private View moreView;

  public PostsCommentAdapter_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.tv_posts_comment_headImg, "method 'onViewClicked'");
    headImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_posts_comment_praise, "method 'onViewClicked'");
    praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_posts_comment_more, "method 'onViewClicked'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind cleared target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing each listener stops clicks from reaching the adapter once the binding is released.
    headImgView.setOnClickListener(null);
    headImgView = null;
    praiseView.setOnClickListener(null);
    praiseView = null;
    moreView.setOnClickListener(null);
    moreView = null;

    this.target = null;
  }
}
