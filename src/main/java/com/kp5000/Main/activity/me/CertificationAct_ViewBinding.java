/*
 * Looks up each view of CertificationAct by id in the given source and stores it in the matching
 * activity field. It keeps the target so unbind can clear those fields again. The binding happens
 * during construction, and unbind releases the references and may run only once per instance.
 */
package com.kp5000.Main.activity.me;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.DeleteEditView;

public class CertificationAct_ViewBinding<T extends CertificationAct> implements Unbinder {
  protected T target;

  /**
   * finder.findRequiredViewAsType is given the field description, which appears in its error if the view is missing or
   * has the wrong type.
   */
  public CertificationAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup asks for the view type that the activity field is declared with, so the
    // assignment needs no cast.
    target.tvBlankNum = finder.findRequiredViewAsType(source, R.id.tv_certification_blankNum, "field 'tvBlankNum'", EditText.class);
    target.tvBlankName = finder.findRequiredViewAsType(source, R.id.tv_certification_blankName, "field 'tvBlankName'", EditText.class);
    target.tvIdentityNum = finder.findRequiredViewAsType(source, R.id.tv_certification_identityNum, "field 'tvIdentityNum'", EditText.class);
    target.etCode = finder.findRequiredViewAsType(source, R.id.tv_certification_code, "field 'etCode'", DeleteEditView.class);
    target.tvSendCode = finder.findRequiredViewAsType(source, R.id.tv_certification_getCode, "field 'tvSendCode'", TextView.class);
    target.etPhone = finder.findRequiredViewAsType(source, R.id.tv_certification_phone, "field 'etPhone'", DeleteEditView.class);
    target.btnNewPhone = finder.findRequiredViewAsType(source, R.id.tv_certification_new_input, "field 'btnNewPhone'", TextView.class);
    target.codeLayout = finder.findRequiredViewAsType(source, R.id.ll_certification_Code_layout, "field 'codeLayout'", RelativeLayout.class);
    target.tvSumbit = finder.findRequiredViewAsType(source, R.id.tv_certification_sumbit, "field 'tvSumbit'", Button.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field drops the activity's references to its views, so later use of any
    // of them in the activity sees null.
    target.tvBlankNum = null;
    target.tvBlankName = null;
    target.tvIdentityNum = null;
    target.etCode = null;
    target.tvSendCode = null;
    target.etPhone = null;
    target.btnNewPhone = null;
    target.codeLayout = null;
    target.tvSumbit = null;

    this.target = null;
  }
}
