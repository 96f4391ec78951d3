/*
 * Looks up the pager, the tick icon and the tick row and assigns them to the activity's fields,
 * failing if any of them is missing; unbind sets those fields back to null. The binding can be
 * cleared only once: a second unbind finds target already null and throws IllegalStateException.
 */
package com.kp5000.Main.activity.photo;

import androidx.viewpager.widget.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class MessagePhotoPreviewActivity_ViewBinding<T extends MessagePhotoPreviewActivity> implements Unbinder {
  protected T target;

  public MessagePhotoPreviewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_family_pic_app, "field 'mViewPager'", ViewPager.class);
    target.tvSelect = finder.findRequiredViewAsType(source, R.id.tv_family_pic_select, "field 'tvSelect'", ImageView.class);
    target.tvFamilyPicSelectLayout = finder.findRequiredViewAsType(source, R.id.tv_family_pic_select_layout, "field 'tvFamilyPicSelectLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.tvSelect = null;
    target.tvFamilyPicSelectLayout = null;

    this.target = null;
  }
}
