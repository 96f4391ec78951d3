/*
 * Binds the views of DelPhotoListAct: the constructor looks up each view by resource id, checks
 * its type and stores it in the matching activity field, and unbind clears those fields again.
 * Binding happens once per instance, and unbind may run only once.
 */
package com.kp5000.Main.activity.photo.myphoto;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DelPhotoListAct_ViewBinding<T extends DelPhotoListAct> implements Unbinder {
  /**
   * The bound activity; it is set to null by unbind.
   */
  protected T target;

  public DelPhotoListAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from the source or the view has another
    // type. The quoted field name identifies the field in that error.
    target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
    target.ibBtnAdd = finder.findRequiredViewAsType(source, R.id.ib_btn_add, "field 'ibBtnAdd'", ImageButton.class);
    target.ibBack = finder.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.relativeLayoutInfo = finder.findRequiredViewAsType(source, R.id.relativeLayout_info, "field 'relativeLayoutInfo'", RelativeLayout.class);
    target.nullTv = finder.findRequiredViewAsType(source, R.id.nullTv, "field 'nullTv'", TextView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.headVideoTv = finder.findRequiredViewAsType(source, R.id.headVideoTv, "field 'headVideoTv'", TextView.class);
    target.showHeadLL = finder.findRequiredViewAsType(source, R.id.showHeadLL, "field 'showHeadLL'", LinearLayout.class);
    target.cannelTv = finder.findRequiredViewAsType(source, R.id.cannelTv, "field 'cannelTv'", TextView.class);
    target.tvEdit = finder.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.postRefreshLayout = finder.findRequiredViewAsType(source, R.id.post_refreshLayout, "field 'postRefreshLayout'", SmartRefreshLayout.class);
    target.numTv = finder.findRequiredViewAsType(source, R.id.numTv, "field 'numTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local first, so the fields can be cleared after this.target has been
    // checked for null.
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewTitle = null;
    target.ibBtnAdd = null;
    target.ibBack = null;
    target.relativeLayoutInfo = null;
    target.nullTv = null;
    target.recyclerView = null;
    target.headVideoTv = null;
    target.showHeadLL = null;
    target.cannelTv = null;
    target.tvEdit = null;
    target.postRefreshLayout = null;
    target.numTv = null;

    // Dropping the reference releases the activity and makes any later unbind fail.
    this.target = null;
  }
}
