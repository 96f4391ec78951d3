/*
 * Binds QrCodeAct's eight view fields by id and routes clicks on tv_save and tv_share to
 * onViewClicked, and unbind reverses all of it. The constructor does the lookups in order. Unbind
 * nulls the fields and detaches both listeners, so the activity's views are no longer referenced
 * from here.
 */
package com.kp5000.Main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class QrCodeAct_ViewBinding<T extends QrCodeAct> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View saveView;

  private View shareView;

  public QrCodeAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mIvHead = finder.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
    target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mIvQrcode = finder.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvQrcode'", ImageView.class);
    target.mTvQrcodeNotice = finder.findRequiredViewAsType(source, R.id.tv_qrcode_notice, "field 'mTvQrcodeNotice'", TextView.class);
    // tv_save is fetched untyped first because the same view is needed both as the field and as
    // the click source; castView then checks that it is a TextView.
    view = finder.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'onViewClicked'");
    target.mTvSave = finder.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
    saveView = view;
    // The debouncing listener comes from ButterKnife and forwards the click to onViewClicked,
    // which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_share, "field 'mTvShare' and method 'onViewClicked'");
    target.mTvShare = finder.castView(view, R.id.tv_share, "field 'mTvShare'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mRlQrcode = finder.findRequiredViewAsType(source, R.id.rl_qrcode, "field 'mRlQrcode'", RelativeLayout.class);
    target.mLayout = finder.findRequiredViewAsType(source, R.id.ll_layout, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvHead = null;
    target.mTvName = null;
    target.mIvQrcode = null;
    target.mTvQrcodeNotice = null;
    target.mTvSave = null;
    target.mTvShare = null;
    target.mRlQrcode = null;
    target.mLayout = null;

    // Detaching the listeners drops their references to target.
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
