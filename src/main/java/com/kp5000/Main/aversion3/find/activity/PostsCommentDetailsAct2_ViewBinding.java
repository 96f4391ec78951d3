/*
 * Finds eight views of a PostsCommentDetailsAct2 in the source and stores them in the activity's
 * fields. Only the comment photo button gets a click listener. unbind nulls those fields, removes
 * that listener and clears target, so it can run only once and a later call throws.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

public class PostsCommentDetailsAct2_ViewBinding<T extends PostsCommentDetailsAct2> implements Unbinder {
  protected T target;

  /**
   * Saved so unbind can detach the photo button's listener. No other view in this binding has one.
   */
  private View addCommentPhotoView;

  public PostsCommentDetailsAct2_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if its id is missing from the source, so the layout must contain all
    // eight views.
    target.tvPostsBack = finder.findRequiredViewAsType(source, R.id.tv_posts_back, "field 'tvPostsBack'", ImageView.class);
    target.tvPostsTitle = finder.findRequiredViewAsType(source, R.id.tv_posts_title, "field 'tvPostsTitle'", TextView.class);
    target.tvPostGoCard = finder.findRequiredViewAsType(source, R.id.tv_posts_riStr, "field 'tvPostGoCard'", TextView.class);
    target.rvPostsRecleryView = finder.findRequiredViewAsType(source, R.id.rv_posts_comRView, "field 'rvPostsRecleryView'", XRecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.iv_add_comment_photo, "field 'ivAddCommentPhoto' and method 'onViewClicked'");
    target.ivAddCommentPhoto = finder.castView(view, R.id.iv_add_comment_photo, "field 'ivAddCommentPhoto'", ImageView.class);
    addCommentPhotoView = view;
    // Unlike the Act1 binding, this click goes to a no-argument onViewClicked, so the clicked view
    // is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.ivAddCommentEdit = finder.findRequiredViewAsType(source, R.id.iv_add_comment_edit, "field 'ivAddCommentEdit'", EditText.class);
    target.rlPostsAddCommentLayout = finder.findRequiredViewAsType(source, R.id.rl_posts_add_comment_layout, "field 'rlPostsAddCommentLayout'", RelativeLayout.class);
    target.tvPhotoNum = finder.findRequiredViewAsType(source, R.id.iv_add_comment_photo_num, "field 'tvPhotoNum'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPostsBack = null;
    target.tvPostsTitle = null;
    target.tvPostGoCard = null;
    target.rvPostsRecleryView = null;
    target.ivAddCommentPhoto = null;
    target.ivAddCommentEdit = null;
    target.rlPostsAddCommentLayout = null;
    target.tvPhotoNum = null;

    // Removing the listener drops the target captured by the anonymous class. Nulling this.target
    // alone would leave that reference in place.
    addCommentPhotoView.setOnClickListener(null);
    addCommentPhotoView = null;

    this.target = null;
  }
}
