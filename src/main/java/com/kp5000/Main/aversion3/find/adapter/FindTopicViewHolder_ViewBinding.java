/*
 * Assigns FindTopicViewHolder's eighteen view fields from source by resource id, and nulls them
 * all on unbind. The constructor does every lookup at once, so the holder is fully wired when it
 * returns. The binding keeps the target until unbind, and unbind may succeed only once, because
 * target is nulled at its end.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class FindTopicViewHolder_ViewBinding<T extends FindTopicViewHolder> implements Unbinder {
  protected T target;

  /**
   * Lookups run in field order. A required lookup fails when its id is absent from source or its
   * view has the wrong type, and the fields assigned before that point stay set.
   */
  public FindTopicViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvUserHead = finder.findRequiredViewAsType(source, R.id.iv_user_head, "field 'mIvUserHead'", ImageView.class);
    target.mIvMore = finder.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    target.mTvUserName = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvTopicTitle = finder.findRequiredViewAsType(source, R.id.tv_topic_title, "field 'mTvTopicTitle'", TextView.class);
    target.mIvTopicPic = finder.findRequiredViewAsType(source, R.id.iv_topic_pic, "field 'mIvTopicPic'", ImageView.class);
    target.mTvTopicMore = finder.findRequiredViewAsType(source, R.id.tv_topic_more, "field 'mTvTopicMore'", TextView.class);
    target.mTvTopicList = finder.findRequiredViewAsType(source, R.id.tv_topic_list, "field 'mTvTopicList'", TextView.class);
    target.mTvPostsGoldsTxt = finder.findRequiredViewAsType(source, R.id.tv_posts_golds_txt, "field 'mTvPostsGoldsTxt'", TextView.class);
    target.mTvPostsCommentNum = finder.findRequiredViewAsType(source, R.id.tv_posts_comment_num, "field 'mTvPostsCommentNum'", TextView.class);
    target.mTvPostsComment = finder.findRequiredViewAsType(source, R.id.tv_posts_comment, "field 'mTvPostsComment'", TextView.class);
    target.mLlPostsCommentLayout = finder.findRequiredViewAsType(source, R.id.ll_posts_comment_layout, "field 'mLlPostsCommentLayout'", LinearLayout.class);
    target.mTvPostsPraise = finder.findRequiredViewAsType(source, R.id.tv_posts_praise, "field 'mTvPostsPraise'", TextView.class);
    target.mLlPostsPraiseLayout = finder.findRequiredViewAsType(source, R.id.ll_posts_praise_layout, "field 'mLlPostsPraiseLayout'", LinearLayout.class);
    target.mTvPostsShare = finder.findRequiredViewAsType(source, R.id.tv_posts_share, "field 'mTvPostsShare'", TextView.class);
    target.mLlPostsShareLayout = finder.findRequiredViewAsType(source, R.id.ll_posts_share_layout, "field 'mLlPostsShareLayout'", LinearLayout.class);
    // mVComment and mVLine are stored as plain Views, with no type check.
    target.mVComment = finder.findRequiredView(source, R.id.tv_posts_laud_comment_layout, "field 'mVComment'");
    target.mVLine = finder.findRequiredView(source, R.id.line, "field 'mVLine'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind reaches here with target null and throws, rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvUserHead = null;
    target.mIvMore = null;
    target.mTvUserName = null;
    target.mTvTime = null;
    target.mTvTopicTitle = null;
    target.mIvTopicPic = null;
    target.mTvTopicMore = null;
    target.mTvTopicList = null;
    target.mTvPostsGoldsTxt = null;
    target.mTvPostsCommentNum = null;
    target.mTvPostsComment = null;
    target.mLlPostsCommentLayout = null;
    target.mTvPostsPraise = null;
    target.mLlPostsPraiseLayout = null;
    target.mTvPostsShare = null;
    target.mLlPostsShareLayout = null;
    target.mVComment = null;
    target.mVLine = null;

    // Dropping the reference lets the holder be collected and marks the binding as cleared for the
    // check above.
    this.target = null;
  }
}
