/*
 * Sets the PostsImgAdapter holder's single image field from the iv_life_img id, and sets it back
 * to null on unbind. It throws if the view is missing or if unbind is called twice.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class PostsImgAdapter$ViewHolder_ViewBinding<T extends PostsImgAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PostsImgAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.v3TvPostsImages = finder.findRequiredViewAsType(source, R.id.iv_life_img, "field 'v3TvPostsImages'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.v3TvPostsImages = null;

    this.target = null;
  }
}
