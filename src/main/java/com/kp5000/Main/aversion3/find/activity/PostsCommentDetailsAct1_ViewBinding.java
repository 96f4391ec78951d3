/*
 * Finds each view of a PostsCommentDetailsAct1 in the given source, casts it to its widget type
 * and stores it in the activity's fields. The constructor does all the lookups and attaches two
 * click listeners. unbind reverses this once: it nulls the fields, detaches both listeners and
 * clears target, so any later call throws.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

public class PostsCommentDetailsAct1_ViewBinding<T extends PostsCommentDetailsAct1> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still reach the photo button and remove its listener after the activity
   * field has been nulled.
   */
  private View addCommentPhotoView;

  private View postsBackView;

  public PostsCommentDetailsAct1_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is absent, so every view
    // listed here must be in the layout; the description string names the field and method in that
    // error.
    view = finder.findRequiredView(source, R.id.iv_add_comment_photo, "field 'ivAddCommentPhoto' and method 'onViewClicked'");
    target.ivAddCommentPhoto = finder.castView(view, R.id.iv_add_comment_photo, "field 'ivAddCommentPhoto'", ImageView.class);
    addCommentPhotoView = view;
    // Both clickable views forward to the same onViewClicked and pass the clicked view as its
    // argument. The debouncing listener ignores clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvPhotoNum = finder.findRequiredViewAsType(source, R.id.iv_add_comment_photo_num, "field 'tvPhotoNum'", TextView.class);
    target.rlPostsAddCommentLayout = finder.findRequiredViewAsType(source, R.id.rl_posts_add_comment_layout, "field 'rlPostsAddCommentLayout'", RelativeLayout.class);
    target.rvPostsComRView = finder.findRequiredViewAsType(source, R.id.rv_posts_comRView, "field 'rvPostsComRView'", XRecyclerView.class);
    target.ivAddCommentEdit = finder.findRequiredViewAsType(source, R.id.iv_add_comment_edit, "field 'ivAddCommentEdit'", EditText.class);
    view = finder.findRequiredView(source, R.id.tv_posts_back, "field 'tvPostsBack' and method 'onViewClicked'");
    target.tvPostsBack = finder.castView(view, R.id.tv_posts_back, "field 'tvPostsBack'", ImageView.class);
    postsBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvPostsTitle = finder.findRequiredViewAsType(source, R.id.tv_posts_title, "field 'tvPostsTitle'", TextView.class);
    // The id tv_posts_riStr fills the field tvPostGoCard, because lookups go by id rather than by
    // field name.
    target.tvPostGoCard = finder.findRequiredViewAsType(source, R.id.tv_posts_riStr, "field 'tvPostGoCard'", TextView.class);
    target.edit = finder.findRequiredViewAsType(source, R.id.edit, "field 'edit'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAddCommentPhoto = null;
    target.tvPhotoNum = null;
    target.rlPostsAddCommentLayout = null;
    target.rvPostsComRView = null;
    target.ivAddCommentEdit = null;
    target.tvPostsBack = null;
    target.tvPostsTitle = null;
    target.tvPostGoCard = null;
    target.edit = null;

    // The listeners capture target, so removing them drops the views' last reference to the
    // activity.
    addCommentPhotoView.setOnClickListener(null);
    addCommentPhotoView = null;
    postsBackView.setOnClickListener(null);
    postsBackView = null;

    this.target = null;
  }
}
