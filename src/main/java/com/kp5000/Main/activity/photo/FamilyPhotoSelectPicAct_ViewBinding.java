/*
 * Finds the required XRecyclerView in the source and stores it in the activity's rlvPhotosSelectRx
 * field. unbind sets the field back to null, and a second unbind call throws.
 */
package com.kp5000.Main.activity.photo;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

public class FamilyPhotoSelectPicAct_ViewBinding<T extends FamilyPhotoSelectPicAct> implements Unbinder {
  protected T target;

  public FamilyPhotoSelectPicAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.rlvPhotosSelectRx = finder.findRequiredViewAsType(source, R.id.rlv_photos_select_rx, "field 'rlvPhotosSelectRx'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlvPhotosSelectRx = null;

    this.target = null;
  }
}
