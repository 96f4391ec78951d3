/*
 * Assigns each Butter Knife-bound view field of PhoneDetailsActivity by looking up its id in the
 * source, and clears those fields on unbind. The constructor does the whole binding, so the fields
 * are set as soon as it returns.
 */
package com.kp5000.Main.activity.me.phone;

import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.NonScrollListView;

// Generated code from Butter Knife. Do not modify!
public class PhoneDetailsActivity_ViewBinding<T extends PhoneDetailsActivity> implements Unbinder {
  protected T target;

  public PhoneDetailsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type makes the finder fail,
    // naming the field in its message.
    target.scrollView = finder.findRequiredViewAsType(source, R.id.sc_phone_dal_scrollView, "field 'scrollView'", ScrollView.class);
    target.ivPhoneDalHead = finder.findRequiredViewAsType(source, R.id.iv_phone_dal_head, "field 'ivPhoneDalHead'", ImageView.class);
    target.ivPhoneDalCall = finder.findRequiredViewAsType(source, R.id.iv_phone_dal_call, "field 'ivPhoneDalCall'", ImageView.class);
    target.tvPhoneDalName = finder.findRequiredViewAsType(source, R.id.tv_phone_dal_name, "field 'tvPhoneDalName'", TextView.class);
    target.tvPhoneDalPhone = finder.findRequiredViewAsType(source, R.id.tv_phone_dal_phone, "field 'tvPhoneDalPhone'", TextView.class);
    target.tvPhoneDalDate = finder.findRequiredViewAsType(source, R.id.tv_phone_dal_date, "field 'tvPhoneDalDate'", TextView.class);
    target.lvPhoneDalTime = finder.findRequiredViewAsType(source, R.id.lv_phone_dal_time, "field 'lvPhoneDalTime'", NonScrollListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollView = null;
    target.ivPhoneDalHead = null;
    target.ivPhoneDalCall = null;
    target.tvPhoneDalName = null;
    target.tvPhoneDalPhone = null;
    target.tvPhoneDalDate = null;
    target.lvPhoneDalTime = null;

    this.target = null;
  }
}
