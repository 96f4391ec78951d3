/*
 * Fills the seven @BindView fields of ChoisePhotoAct when constructed and clears them on unbind.
 * Each field is looked up through the Finder by resource id and required type, with the field name
 * given so a missing or wrongly typed view is reported against that field. The target is held
 * until unbind, which nulls every field and then the target itself, so a second unbind throws.
 */
package com.kp5000.Main.activity.photo.myphoto;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

public class ChoisePhotoAct_ViewBinding<T extends ChoisePhotoAct> implements Unbinder {
  protected T target;

  public ChoisePhotoAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is required, so binding fails at the first missing or mismatched view rather
    // than leaving a field null.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", XRecyclerView.class);
    target.hasDataR = finder.findRequiredViewAsType(source, R.id.hasDataR, "field 'hasDataR'", RelativeLayout.class);
    target.noDataR = finder.findRequiredViewAsType(source, R.id.noDataR, "field 'noDataR'", RelativeLayout.class);
    target.back = finder.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    target.tvComplete = finder.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.uploadPhotoOrVideoBtn = finder.findRequiredViewAsType(source, R.id.uploadPhotoOrVideoBtn, "field 'uploadPhotoOrVideoBtn'", TextView.class);
    target.nullTextTv = finder.findRequiredViewAsType(source, R.id.nullTextTv, "field 'nullTextTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.hasDataR = null;
    target.noDataR = null;
    target.back = null;
    target.tvComplete = null;
    target.uploadPhotoOrVideoBtn = null;
    target.nullTextTv = null;

    // Dropping the target marks the binding as cleared for the check above.
    this.target = null;
  }
}
