/*
 * Looks up the five views the photo row needs by id, casts each one to its field type and stores
 * it on the holder. unbind later nulls those same fields and drops the target, so the holder stops
 * holding the views.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.view.PostImagesView;

public class FindPhotoViewHolder_ViewBinding<T extends FindPhotoViewHolder> implements Unbinder {
  protected T target;

  public FindPhotoViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout, so every layout used
    // with this holder must contain all five ids.
    target.mIvUserHead = finder.findRequiredViewAsType(source, R.id.iv_user_head, "field 'mIvUserHead'", ImageView.class);
    target.mIvMore = finder.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    target.mTvUserName = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mPvImgs = finder.findRequiredViewAsType(source, R.id.pv_imgs, "field 'mPvImgs'", PostImagesView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mIvUserHead = null;
    target.mIvMore = null;
    target.mTvUserName = null;
    target.mTvTime = null;
    target.mPvImgs = null;

    this.target = null;
  }
}
