/*
 * Fills the PostsDetailsAdapter row holder's thirteen view fields with views found by id in the
 * given source, and sets them back to null on unbind. The constructor does all the lookups at
 * once, so every field is set before the holder reads any of them. unbind can succeed only once:
 * it drops its reference to the holder, and a second call throws.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class PostsDetailsAdapter$ViewHolder_ViewBinding<T extends PostsDetailsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required, so a layout that lacks any of these ids fails here, and the quoted
   * field name appears in the error. The id tv_posts_laud_comment_layout is cast to RelativeLayout
   * even though its name suggests a different kind of view.
   */
  public PostsDetailsAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.v3TvPostsContent = finder.findRequiredViewAsType(source, R.id.v3_tv_posts_content, "field 'v3TvPostsContent'", TextView.class);
    target.v3TvPostsImages = finder.findRequiredViewAsType(source, R.id.v3_tv_posts_images, "field 'v3TvPostsImages'", ImageView.class);
    target.v3TvPostsPlay = finder.findRequiredViewAsType(source, R.id.v3_tv_posts_play, "field 'v3TvPostsPlay'", ImageView.class);
    target.tvPostsGoldsTxt = finder.findRequiredViewAsType(source, R.id.tv_posts_golds_txt, "field 'tvPostsGoldsTxt'", TextView.class);
    target.tvPostsCommentNum = finder.findRequiredViewAsType(source, R.id.tv_posts_comment_num, "field 'tvPostsCommentNum'", TextView.class);
    target.tvPostsComment = finder.findRequiredViewAsType(source, R.id.tv_posts_comment, "field 'tvPostsComment'", TextView.class);
    target.llPostsCommentLayout = finder.findRequiredViewAsType(source, R.id.ll_posts_comment_layout, "field 'llPostsCommentLayout'", LinearLayout.class);
    target.tvPostsPraise = finder.findRequiredViewAsType(source, R.id.tv_posts_praise, "field 'tvPostsPraise'", TextView.class);
    target.llPostsPraiseLayout = finder.findRequiredViewAsType(source, R.id.ll_posts_praise_layout, "field 'llPostsPraiseLayout'", LinearLayout.class);
    target.tvPostsShare = finder.findRequiredViewAsType(source, R.id.tv_posts_share, "field 'tvPostsShare'", TextView.class);
    target.llPostsShareLayout = finder.findRequiredViewAsType(source, R.id.ll_posts_share_layout, "field 'llPostsShareLayout'", LinearLayout.class);
    target.llLaudAndCommentLayout = finder.findRequiredViewAsType(source, R.id.tv_posts_laud_comment_layout, "field 'llLaudAndCommentLayout'", RelativeLayout.class);
    // This uses findRequiredView with no type argument because mVLine is a plain View, so no cast
    // is needed.
    target.mVLine = finder.findRequiredView(source, R.id.line, "field 'mVLine'" );
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means an earlier unbind already cleared the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.v3TvPostsContent = null;
    target.v3TvPostsImages = null;
    target.v3TvPostsPlay = null;
    target.tvPostsGoldsTxt = null;
    target.tvPostsCommentNum = null;
    target.tvPostsComment = null;
    target.llPostsCommentLayout = null;
    target.tvPostsPraise = null;
    target.llPostsPraiseLayout = null;
    target.tvPostsShare = null;
    target.llPostsShareLayout = null;
    target.llLaudAndCommentLayout = null;
    target.mVLine = null;

    // Setting target to null here is what lets a repeated unbind fail fast instead of nulling the
    // fields again.
    this.target = null;
  }
}
