/*
 * Assigns the three views of CertificationDetailsAct from the source by id and type during
 * construction, and keeps the target so unbind can clear them. A second unbind throws
 * IllegalStateException because the first one sets target to null.
 */
package com.kp5000.Main.activity.me;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class CertificationDetailsAct_ViewBinding<T extends CertificationDetailsAct> implements Unbinder {
  protected T target;

  public CertificationDetailsAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvCerHead = finder.findRequiredViewAsType(source, R.id.tv_cer_head, "field 'tvCerHead'", ImageView.class);
    target.tvCerIsCer = finder.findRequiredViewAsType(source, R.id.tv_cer_isCer, "field 'tvCerIsCer'", ImageView.class);
    target.tvCerIdentity = finder.findRequiredViewAsType(source, R.id.tv_cer_identity, "field 'tvCerIdentity'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the activity's references to these views after unbind.
    target.tvCerHead = null;
    target.tvCerIsCer = null;
    target.tvCerIdentity = null;

    this.target = null;
  }
}
