/*
 * Binds a PhotoListAct's views to its fields and later clears them, following ButterKnife's
 * Unbinder contract. The constructor resolves fourteen ids in source through the Finder and
 * assigns each view to the matching field. unbind() reverses this and can succeed only once per
 * binding, so it must follow construction and must not be repeated.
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

public class PhotoListAct_ViewBinding<T extends PhotoListAct> implements Unbinder {
  /**
   * Held until unbind() so the fields can be cleared; it is set to null afterwards, which is how a
   * second unbind is detected.
   */
  protected T target;

  public PhotoListAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails with an exception if the id is missing from source, so a layout
    // lacking any of these views stops binding here rather than leaving a null field.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.textViewTitle = finder.findRequiredViewAsType(source, R.id.textView_title, "field 'textViewTitle'", TextView.class);
    target.ibBtnAdd = finder.findRequiredViewAsType(source, R.id.ib_btn_add, "field 'ibBtnAdd'", ImageButton.class);
    target.ibBack = finder.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.tvEdit = finder.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.relativeLayoutInfo = finder.findRequiredViewAsType(source, R.id.relativeLayout_info, "field 'relativeLayoutInfo'", RelativeLayout.class);
    target.nullTv = finder.findRequiredViewAsType(source, R.id.nullTv, "field 'nullTv'", TextView.class);
    target.headVideoTv = finder.findRequiredViewAsType(source, R.id.headVideoTv, "field 'headVideoTv'", TextView.class);
    target.postRefreshLayout = finder.findRequiredViewAsType(source, R.id.post_refreshLayout, "field 'postRefreshLayout'", SmartRefreshLayout.class);
    target.uploadTv = finder.findRequiredViewAsType(source, R.id.uploadTv, "field 'uploadTv'", TextView.class);
    target.requestTv = finder.findRequiredViewAsType(source, R.id.requestTv, "field 'requestTv'", TextView.class);
    target.showHeadLL = finder.findRequiredViewAsType(source, R.id.showHeadLL, "field 'showHeadLL'", LinearLayout.class);
    target.numTv = finder.findRequiredViewAsType(source, R.id.numTv, "field 'numTv'", TextView.class);
    // headLine is fetched as a plain View with no type cast, so any view type under that id is
    // accepted.
    target.headLine = finder.findRequiredView(source, R.id.headLine, "field 'headLine'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views once the binding is
    // released.
    target.recyclerView = null;
    target.textViewTitle = null;
    target.ibBtnAdd = null;
    target.ibBack = null;
    target.tvEdit = null;
    target.relativeLayoutInfo = null;
    target.nullTv = null;
    target.headVideoTv = null;
    target.postRefreshLayout = null;
    target.uploadTv = null;
    target.requestTv = null;
    target.showHeadLL = null;
    target.numTv = null;
    target.headLine = null;

    // Clearing the target last marks this binding as spent for the check above.
    this.target = null;
  }
}
