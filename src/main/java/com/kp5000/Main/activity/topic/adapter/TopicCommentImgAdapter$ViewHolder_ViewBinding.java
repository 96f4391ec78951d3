/*
 * Sets the holder's image and delete ImageViews from its item view, and nulls both on unbind. Both
 * lookups are required, so a layout without either id makes binding fail.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicCommentImgAdapter$ViewHolder_ViewBinding<T extends TopicCommentImgAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TopicCommentImgAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivCommentImg = finder.findRequiredViewAsType(source, R.id.iv_comment_img, "field 'ivCommentImg'", ImageView.class);
    target.ivCommentImgDel = finder.findRequiredViewAsType(source, R.id.iv_comment_img_del, "field 'ivCommentImgDel'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because target is nulled at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCommentImg = null;
    target.ivCommentImgDel = null;

    this.target = null;
  }
}
