/*
 * Looks up the activity's three required views and assigns them to its fields, wiring the complete
 * button's clicks to onViewClicked. The button view is kept so unbind can detach its listener;
 * unbind then clears the fields and the target, so a second call throws.
 */
package com.kp5000.Main.activity.photo;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class PhotoUpdateProgressAct_ViewBinding<T extends PhotoUpdateProgressAct> implements Unbinder {
  protected T target;

  private View uploadCompleteView;

  public PhotoUpdateProgressAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mRecycleUpload = finder.findRequiredViewAsType(source, R.id.recycle_upload, "field 'mRecycleUpload'", SwipeMenuRecyclerView.class);
    // If the id is missing from the source, the lookup fails with this description of the field
    // and method.
    view = finder.findRequiredView(source, R.id.bt_upload_complete, "field 'mBtUploadComplete' and method 'onViewClicked'");
    target.mBtUploadComplete = finder.castView(view, R.id.bt_upload_complete, "field 'mBtUploadComplete'", Button.class);
    uploadCompleteView = view;
    // The debouncing listener drops rapid repeated clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRlUploadSuccess = finder.findRequiredViewAsType(source, R.id.rl_upload_success, "field 'mRlUploadSuccess'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecycleUpload = null;
    target.mBtUploadComplete = null;
    target.mRlUploadSuccess = null;

    uploadCompleteView.setOnClickListener(null);
    uploadCompleteView = null;

    this.target = null;
  }
}
