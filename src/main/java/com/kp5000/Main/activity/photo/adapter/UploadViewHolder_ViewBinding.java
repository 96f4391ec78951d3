/*
 * Assigns and clears the six view fields of an UploadViewHolder. The constructor looks up each
 * view by id in the given source and casts it to the field's type. unbind nulls the same fields
 * and then drops the target, so it works once per binding.
 */
package com.kp5000.Main.activity.photo.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class UploadViewHolder_ViewBinding<T extends UploadViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind. After that the null value is what marks the binding
   * as cleared.
   */
  protected T target;

  public UploadViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is only a label for the finder's error message when a required view is
    // missing or of the wrong type. Each lookup depends on the row layout containing that id.
    target.mIvUploadPreview = finder.findRequiredViewAsType(source, R.id.iv_upload_preview, "field 'mIvUploadPreview'", ImageView.class);
    target.mIvPlay = finder.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    target.mIvUploadFail = finder.findRequiredViewAsType(source, R.id.iv_upload_fail, "field 'mIvUploadFail'", ImageView.class);
    target.mTvUploadTitle = finder.findRequiredViewAsType(source, R.id.tv_upload_title, "field 'mTvUploadTitle'", TextView.class);
    target.mUploadProgress = finder.findRequiredViewAsType(source, R.id.upload_progress, "field 'mUploadProgress'", ProgressBar.class);
    target.mTvProgress = finder.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvUploadPreview = null;
    target.mIvPlay = null;
    target.mIvUploadFail = null;
    target.mTvUploadTitle = null;
    target.mUploadProgress = null;
    target.mTvProgress = null;

    this.target = null;
  }
}
