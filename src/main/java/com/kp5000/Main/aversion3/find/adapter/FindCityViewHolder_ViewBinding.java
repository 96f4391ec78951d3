/*
 * Assigns FindCityViewHolder's nine view fields from source by id and nulls all of them on unbind.
 * Each lookup is required, so a layout missing any of these ids fails when the binding is built.
 * The ImageView and TextView lookups also fail if the id points to a view of another type.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class FindCityViewHolder_ViewBinding<T extends FindCityViewHolder> implements Unbinder {
  protected T target;

  public FindCityViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvUserHead = finder.findRequiredViewAsType(source, R.id.iv_user_head, "field 'mIvUserHead'", ImageView.class);
    target.mIvMore = finder.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    target.mTvUserName = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvPic = finder.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    target.mTvAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    // v_add and fl_bg are fetched as plain Views with no type check, since their fields are
    // declared only as View.
    target.mVAdd = finder.findRequiredView(source, R.id.v_add, "field 'mVAdd'");
    target.mTvAdd = finder.findRequiredViewAsType(source, R.id.tv_add, "field 'mTvAdd'", TextView.class);
    target.mVBg = finder.findRequiredView(source, R.id.fl_bg, "field 'mVBg'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target shows that unbind has already cleared the fields, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvUserHead = null;
    target.mIvMore = null;
    target.mTvUserName = null;
    target.mTvTime = null;
    target.mIvPic = null;
    target.mTvAddress = null;
    target.mVAdd = null;
    target.mTvAdd = null;
    target.mVBg = null;

    this.target = null;
  }
}
