/*
 * Fills the view fields of a PostViewHolder from a post row and releases them later. The
 * constructor looks up each view by resource id in the given source and assigns it to the holder.
 * unbind() nulls those same fields and then drops the holder, so the calls must come in that order
 * and unbind() may run only once.
 */
package com.kp5000.Main.activity.post.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.CanDoBlankGridView;

/**
 * 帖子 ViewHolder
 */
public class PostViewHolder_ViewBinding<T extends PostViewHolder> implements Unbinder {
  /**
   * Bound holder; it is null after unbind(), which makes any further unbind() call throw.
   */
  protected T target;

  public PostViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of the wrong class stops construction, and
    // the quoted field name appears in that error.
    target.mIvPostHead = finder.findRequiredViewAsType(source, R.id.iv_post_head, "field 'mIvPostHead'", ImageView.class);
    target.mTvPostName = finder.findRequiredViewAsType(source, R.id.tv_post_name, "field 'mTvPostName'", TextView.class);
    target.mTvPostTime = finder.findRequiredViewAsType(source, R.id.tv_post_time, "field 'mTvPostTime'", TextView.class);
    target.mTvPostContent = finder.findRequiredViewAsType(source, R.id.tv_post_content, "field 'mTvPostContent'", TextView.class);
    target.mGvPostImg = finder.findRequiredViewAsType(source, R.id.gv_post_img, "field 'mGvPostImg'", CanDoBlankGridView.class);
    target.mTvPostComment = finder.findRequiredViewAsType(source, R.id.tv_post_comment, "field 'mTvPostComment'", TextView.class);
    target.mTvPostFavor = finder.findRequiredViewAsType(source, R.id.tv_post_favor, "field 'mTvPostFavor'", TextView.class);
    target.mTvPostWatch = finder.findRequiredViewAsType(source, R.id.tv_post_watch, "field 'mTvPostWatch'", TextView.class);
    target.mTvPostDelete = finder.findRequiredViewAsType(source, R.id.tv_post_delete, "field 'mTvPostDelete'", TextView.class);
    target.mIvPostComment = finder.findRequiredViewAsType(source, R.id.iv_post_comment, "field 'mIvPostComment'", ImageView.class);
    target.mIvPostFavor = finder.findRequiredViewAsType(source, R.id.iv_post_favor, "field 'mIvPostFavor'", ImageView.class);
    target.mIvPostMov = finder.findRequiredViewAsType(source, R.id.iv_post_mov, "field 'mIvPostMov'", ImageView.class);
    target.mTvPostPlayNum = finder.findRequiredViewAsType(source, R.id.tv_mov_play_num, "field 'mTvPostPlayNum'", TextView.class);
    // The video frame needs no class check; PostViewHolder only sets its size, visibility and
    // click listener on it.
    target.mVMov = finder.findRequiredView(source, R.id.rl_mov, "field 'mVMov'");
    target.mIvFlag = finder.findRequiredViewAsType(source, R.id.iv_post_flag, "field 'mIvFlag'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvPostHead = null;
    target.mTvPostName = null;
    target.mTvPostTime = null;
    target.mTvPostContent = null;
    target.mGvPostImg = null;
    target.mTvPostComment = null;
    target.mTvPostFavor = null;
    target.mTvPostWatch = null;
    target.mTvPostDelete = null;
    target.mIvPostComment = null;
    target.mIvPostFavor = null;
    target.mIvPostMov = null;
    target.mTvPostPlayNum = null;
    target.mVMov = null;
    target.mIvFlag = null;

    // Clearing the holder last lets the null check above reject a second call.
    this.target = null;
  }
}
