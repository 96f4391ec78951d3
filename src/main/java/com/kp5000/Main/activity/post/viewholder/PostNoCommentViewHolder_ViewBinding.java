/*
 * Fills a PostNoCommentViewHolder's text view on construction by looking up tv_no_comment in the
 * source, and fails if that view is absent. unbind() clears the field and throws if it has already
 * run.
 */
package com.kp5000.Main.activity.post.viewholder;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

/**
 * 帖子详情无评论View
 */
public class PostNoCommentViewHolder_ViewBinding<T extends PostNoCommentViewHolder> implements Unbinder {
  protected T target;

  public PostNoCommentViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvNoComment = finder.findRequiredViewAsType(source, R.id.tv_no_comment, "field 'mTvNoComment'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvNoComment = null;

    this.target = null;
  }
}
