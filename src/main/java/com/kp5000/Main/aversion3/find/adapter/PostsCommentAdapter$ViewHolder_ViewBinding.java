/*
 * Looks up each view a comment row holder needs by resource id and stores it in the holder's
 * matching field, then clears those fields again on unbind. Each lookup is required and typed, so
 * the constructor fails if the layout lacks one of these ids or the view has another class. unbind
 * nulls all eighteen fields and then the target itself, so a second unbind fails the state check
 * instead of running twice.
 */
package com.kp5000.Main.aversion3.find.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class PostsCommentAdapter$ViewHolder_ViewBinding<T extends PostsCommentAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  public PostsCommentAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field description is handed to the finder so that its error can name which
    // field's view was missing or had the wrong type.
    target.tvPostsCommentHeadImg = finder.findRequiredViewAsType(source, R.id.tv_posts_comment_headImg, "field 'tvPostsCommentHeadImg'", ImageView.class);
    target.tvPostsCommentPraise = finder.findRequiredViewAsType(source, R.id.tv_posts_comment_praise, "field 'tvPostsCommentPraise'", TextView.class);
    target.tvPostsName = finder.findRequiredViewAsType(source, R.id.tv_posts_name, "field 'tvPostsName'", TextView.class);
    target.tvPostsRelationName = finder.findRequiredViewAsType(source, R.id.tv_posts_relationName, "field 'tvPostsRelationName'", TextView.class);
    target.tvPostsDate = finder.findRequiredViewAsType(source, R.id.tv_posts_date, "field 'tvPostsDate'", TextView.class);
    target.tvPostsCommentContent = finder.findRequiredViewAsType(source, R.id.tv_posts_comment_content, "field 'tvPostsCommentContent'", TextView.class);
    // This lookup and the one for the reply images return nested RecyclerViews, the two image
    // grids of the row.
    target.tvPostsCommentContentImages = finder.findRequiredViewAsType(source, R.id.tv_posts_comment_content_images, "field 'tvPostsCommentContentImages'", RecyclerView.class);
    target.tvPosts2ReplyName = finder.findRequiredViewAsType(source, R.id.tv_posts_2_replyName, "field 'tvPosts2ReplyName'", TextView.class);
    target.tvPosts2ReplyRelationName = finder.findRequiredViewAsType(source, R.id.tv_posts_2_reply_relationName, "field 'tvPosts2ReplyRelationName'", TextView.class);
    target.tvPosts2ReplyToName = finder.findRequiredViewAsType(source, R.id.tv_posts_2_replyToName, "field 'tvPosts2ReplyToName'", TextView.class);
    target.tvPosts2ReplyToRelationName = finder.findRequiredViewAsType(source, R.id.tv_posts_2_replyTo_relationName, "field 'tvPosts2ReplyToRelationName'", TextView.class);
    target.tvPostsCommentResouceContent = finder.findRequiredViewAsType(source, R.id.tv_posts_comment_resouce_content, "field 'tvPostsCommentResouceContent'", TextView.class);
    target.tvPostsCommentResourceImages = finder.findRequiredViewAsType(source, R.id.tv_posts_comment_resource_images, "field 'tvPostsCommentResourceImages'", RecyclerView.class);
    target.llPostsComment2rv = finder.findRequiredViewAsType(source, R.id.ll_posts_comment_2rv, "field 'llPostsComment2rv'", LinearLayout.class);
    target.llPostsComment2TitleYayout = finder.findRequiredViewAsType(source, R.id.ll_posts_comment_2_title_layout, "field 'llPostsComment2TitleYayout'", LinearLayout.class);
    target.llPostsBandLayout = finder.findRequiredViewAsType(source, R.id.ll_posts_2_bandLayout, "field 'llPostsBandLayout'", LinearLayout.class);
    target.llTitleLayout = finder.findRequiredViewAsType(source, R.id.ll_posts_title_layout, "field 'llTitleLayout'", LinearLayout.class);
    target.tvPostsCommentMore = finder.findRequiredViewAsType(source, R.id.tv_posts_comment_more, "field 'tvPostsCommentMore'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to this row's views.
    target.tvPostsCommentHeadImg = null;
    target.tvPostsCommentPraise = null;
    target.tvPostsName = null;
    target.tvPostsRelationName = null;
    target.tvPostsDate = null;
    target.tvPostsCommentContent = null;
    target.tvPostsCommentContentImages = null;
    target.tvPosts2ReplyName = null;
    target.tvPosts2ReplyRelationName = null;
    target.tvPosts2ReplyToName = null;
    target.tvPosts2ReplyToRelationName = null;
    target.tvPostsCommentResouceContent = null;
    target.tvPostsCommentResourceImages = null;
    target.llPostsComment2rv = null;
    target.llPostsComment2TitleYayout = null;
    target.llPostsBandLayout = null;
    target.llTitleLayout = null;
    target.tvPostsCommentMore = null;

    this.target = null;
  }
}
