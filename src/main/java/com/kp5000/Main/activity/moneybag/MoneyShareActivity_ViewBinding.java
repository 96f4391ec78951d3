/*
 * Connects MoneyShareActivity to its layout. The constructor looks up each view by id in source
 * and stores clickTv and the four share rows in the activity's fields. It also gives all six share
 * views a debounced listener that forwards the clicked view to the activity's onViewClicked.
 * unbind reverses both steps and can run only once, since it clears target and throws on a second
 * call. Until then, the binding object holds the clicked views.
 */
package com.kp5000.Main.activity.moneybag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class MoneyShareActivity_ViewBinding<T extends MoneyShareActivity> implements Unbinder {
  /**
   * The activity being bound; it is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each clicked view is kept so unbind can remove its listener, including the two views that have
   * no activity field.
   */
  private View viewShareWx;

  private View viewShareWxFriend;

  private View viewShareQq;

  private View viewShareWb;

  private View viewShareXXIv;

  private View viewShareKp;

  public MoneyShareActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.clickTv = finder.findRequiredViewAsType(source, R.id.clickTv, "field 'clickTv'", TextView.class);
    // A required lookup fails at once if the layout lacks the id, and the quoted text names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.share_wx, "field 'shareWx' and method 'onViewClicked'");
    target.shareWx = finder.castView(view, R.id.share_wx, "field 'shareWx'", LinearLayout.class);
    viewShareWx = view;
    // All six listeners call the same method with the clicked view, so the receiver has to tell
    // them apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_wx_friend, "field 'shareWxFriend' and method 'onViewClicked'");
    target.shareWxFriend = finder.castView(view, R.id.share_wx_friend, "field 'shareWxFriend'", LinearLayout.class);
    viewShareWxFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_qq, "field 'shareQq' and method 'onViewClicked'");
    target.shareQq = finder.castView(view, R.id.share_qq, "field 'shareQq'", LinearLayout.class);
    viewShareQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_wb, "field 'shareWb' and method 'onViewClicked'");
    target.shareWb = finder.castView(view, R.id.share_wb, "field 'shareWb'", LinearLayout.class);
    viewShareWb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // shareXXIv and share_kp are only click sources; no activity field receives them.
    view = finder.findRequiredView(source, R.id.shareXXIv, "method 'onViewClicked'");
    viewShareXXIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_kp, "method 'onViewClicked'");
    viewShareKp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.clickTv = null;
    target.shareWx = null;
    target.shareWxFriend = null;
    target.shareQq = null;
    target.shareWb = null;

    // Listeners are cleared before the references are dropped, so the views no longer point back
    // at the activity.
    viewShareWx.setOnClickListener(null);
    viewShareWx = null;
    viewShareWxFriend.setOnClickListener(null);
    viewShareWxFriend = null;
    viewShareQq.setOnClickListener(null);
    viewShareQq = null;
    viewShareWb.setOnClickListener(null);
    viewShareWb = null;
    viewShareXXIv.setOnClickListener(null);
    viewShareXXIv = null;
    viewShareKp.setOnClickListener(null);
    viewShareKp = null;

    this.target = null;
  }
}
