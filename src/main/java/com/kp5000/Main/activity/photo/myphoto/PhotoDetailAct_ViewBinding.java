/*
 * Connects fifteen layout views to fields of a PhotoDetailAct and later disconnects them. The
 * constructor looks up each view by resource id through the Finder and stores it, cast to the
 * field's type, on the target. unbind sets those same fields to null and drops the target
 * reference. Construct once, then call unbind at most once.
 */
package com.kp5000.Main.activity.photo.myphoto;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Typed on T so a subclass of PhotoDetailAct can be bound with its fields assigned directly.
 */
public class PhotoDetailAct_ViewBinding<T extends PhotoDetailAct> implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards means the bindings are cleared.
   */
  protected T target;

  public PhotoDetailAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, if the id is missing or the view has
    // another type, so no field is left null here. Ids and field names can differ: recyclerview
    // fills recyclerView and post_refreshLayout fills postRefreshLayout.
    target.nullTv = finder.findRequiredViewAsType(source, R.id.nullTv, "field 'nullTv'", TextView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.showHeadLL = finder.findRequiredViewAsType(source, R.id.showHeadLL, "field 'showHeadLL'", LinearLayout.class);
    target.postRefreshLayout = finder.findRequiredViewAsType(source, R.id.post_refreshLayout, "field 'postRefreshLayout'", SmartRefreshLayout.class);
    target.uploadTv = finder.findRequiredViewAsType(source, R.id.uploadTv, "field 'uploadTv'", TextView.class);
    target.nameTv = finder.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.relativeNameTv = finder.findRequiredViewAsType(source, R.id.relativeNameTv, "field 'relativeNameTv'", TextView.class);
    target.dateTv = finder.findRequiredViewAsType(source, R.id.dateTv, "field 'dateTv'", TextView.class);
    target.hasDataFL = finder.findRequiredViewAsType(source, R.id.hasDataFL, "field 'hasDataFL'", FrameLayout.class);
    target.noDataTitleRL = finder.findRequiredViewAsType(source, R.id.noDataTitleRL, "field 'noDataTitleRL'", RelativeLayout.class);
    target.noDataFL = finder.findRequiredViewAsType(source, R.id.noDataFL, "field 'noDataFL'", FrameLayout.class);
    target.allImgIv = finder.findRequiredViewAsType(source, R.id.allImgIv, "field 'allImgIv'", ImageView.class);
    target.backIbtn = finder.findRequiredViewAsType(source, R.id.backIbtn, "field 'backIbtn'", ImageButton.class);
    target.addPhotoTv = finder.findRequiredViewAsType(source, R.id.addPhotoTv, "field 'addPhotoTv'", TextView.class);
    target.headTitleIv = finder.findRequiredViewAsType(source, R.id.headTitleIv, "field 'headTitleIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call set target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping these references keeps the views from being held by the target after unbinding.
    target.nullTv = null;
    target.recyclerView = null;
    target.showHeadLL = null;
    target.postRefreshLayout = null;
    target.uploadTv = null;
    target.nameTv = null;
    target.relativeNameTv = null;
    target.dateTv = null;
    target.hasDataFL = null;
    target.noDataTitleRL = null;
    target.noDataFL = null;
    target.allImgIv = null;
    target.backIbtn = null;
    target.addPhotoTv = null;
    target.headTitleIv = null;

    // Clearing this last arms the repeat-call check above.
    this.target = null;
  }
}
