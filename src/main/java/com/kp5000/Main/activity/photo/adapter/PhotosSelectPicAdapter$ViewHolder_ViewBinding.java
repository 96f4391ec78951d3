/*
 * Fills and clears the three view fields of PhotosSelectPicAdapter.ViewHolder. The constructor
 * looks each view up by id in source through Finder, which requires the view to exist as the given
 * type and uses the quoted field text in its error. unbind nulls the fields and the stored target.
 */
package com.kp5000.Main.activity.photo.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class PhotosSelectPicAdapter$ViewHolder_ViewBinding<T extends PhotosSelectPicAdapter.ViewHolder> implements
    Unbinder {
  protected T target;

  public PhotosSelectPicAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

      target.ivPhotosAblumImg = finder.findRequiredViewAsType(source, R.id.iv_photos_ablum_img, "field 'ivPhotosAblumImg'", ImageView.class);
      target.ivPhotosAblumChoise = finder.findRequiredViewAsType(source, R.id.iv_photos_ablum_choise, "field 'ivPhotosAblumChoise'", ImageView.class);
      target.ivPhotosAblumLayout = finder.findRequiredViewAsType(source, R.id.iv_photos_ablum_layout, "field 'ivPhotosAblumLayout'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivPhotosAblumImg = null;
      target.ivPhotosAblumChoise = null;
      target.ivPhotosAblumLayout = null;

    this.target = null;
  }
}
