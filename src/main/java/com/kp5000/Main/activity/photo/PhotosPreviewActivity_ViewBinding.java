/*
 * Fills the eight bound view fields of PhotosPreviewActivity from source by their ids, and sets
 * them back to null on unbind.
 */
package com.kp5000.Main.activity.photo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.example.picture.widget.PreviewViewPager;
import com.kp5000.Main.R;

public class PhotosPreviewActivity_ViewBinding<T extends PhotosPreviewActivity> implements Unbinder {
  protected T target;

  public PhotosPreviewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, makes the finder throw,
    // with the field named in its message.
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_photos_preview_title, "field 'tvTitle'", TextView.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.photos_preview_pager, "field 'viewPager'", PreviewViewPager.class);
    target.tvPhotosPreviewMore = finder.findRequiredViewAsType(source, R.id.tv_photos_preview_more, "field 'tvPhotosPreviewMore'", ImageView.class);
    target.rlPreviewLayout = finder.findRequiredViewAsType(source, R.id.rl_preview_layout, "field 'rlPreviewLayout'", RelativeLayout.class);
    target.barLayout = finder.findRequiredViewAsType(source, R.id.photos_bar_layout, "field 'barLayout'", LinearLayout.class);
    target.tvPhotosPreviewDate = finder.findRequiredViewAsType(source, R.id.tv_photos_preview_date, "field 'tvPhotosPreviewDate'", TextView.class);
    target.tvPhotosPreviewAddress = finder.findRequiredViewAsType(source, R.id.tv_photos_preview_address, "field 'tvPhotosPreviewAddress'", TextView.class);
    target.tvPhotosPreviewBottom = finder.findRequiredViewAsType(source, R.id.tv_photos_preview_bottom, "field 'tvPhotosPreviewBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // unbind works only once. target is cleared at the end, so a second call throws
    // IllegalStateException. After it the activity's bound fields are null, so no code may use
    // them.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.viewPager = null;
    target.tvPhotosPreviewMore = null;
    target.rlPreviewLayout = null;
    target.barLayout = null;
    target.tvPhotosPreviewDate = null;
    target.tvPhotosPreviewAddress = null;
    target.tvPhotosPreviewBottom = null;

    this.target = null;
  }
}
