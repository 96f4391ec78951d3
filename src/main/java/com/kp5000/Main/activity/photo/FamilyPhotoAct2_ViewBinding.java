/*
 * Connects FamilyPhotoAct2 to its layout: the constructor finds each view by id through the
 * Finder, casts it and stores it in the activity's fields. The back, create, my-photo and reload
 * views also get a debouncing click listener that calls onViewClicked, and they are kept here so
 * unbind can detach those listeners. unbind clears the activity fields and listeners and drops the
 * target, so a second call throws.
 */
package com.kp5000.Main.activity.photo;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.MyNoneRecyclerview;

public class FamilyPhotoAct2_ViewBinding<T extends FamilyPhotoAct2> implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * These clickable views are kept only so unbind can remove their listeners.
   */
  private View backView;
  private View createPhotoView;
  private View myPhotoView;
  private View reloadView;

  public FamilyPhotoAct2_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error that includes this description when the id is missing
    // from the layout, so a mismatched layout shows up at bind time.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = finder.castView(view, R.id.back, "field 'back'", ImageButton.class);
    backView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before passing
    // the view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_create_photo, "field 'ivCreatePhoto' and method 'onViewClicked'");
    target.ivCreatePhoto = finder.castView(view, R.id.iv_create_photo, "field 'ivCreatePhoto'", ImageView.class);
    createPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_my_photo, "field 'ivMyPhoto' and method 'onViewClicked'");
    target.ivMyPhoto = finder.castView(view, R.id.iv_my_photo, "field 'ivMyPhoto'", ImageView.class);
    myPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are found and cast in a single call.
    target.rRecyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'rRecyclerview'", MyNoneRecyclerview.class);
    target.ivNoInternet = finder.findRequiredViewAsType(source, R.id.iv_no_internet, "field 'ivNoInternet'", ImageView.class);
    target.relativeLayout = finder.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.tv_reload, "field 'tvReload' and method 'onViewClicked'");
    target.tvReload = finder.castView(view, R.id.tv_reload, "field 'tvReload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNoInternet = finder.findRequiredViewAsType(source, R.id.ll_no_internet, "field 'llNoInternet'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.ivCreatePhoto = null;
    target.ivMyPhoto = null;
    target.rRecyclerview = null;
    target.ivNoInternet = null;
    target.relativeLayout = null;
    target.tvReload = null;
    target.llNoInternet = null;

    // Removes the listeners so the views no longer reach the activity through them.
    backView.setOnClickListener(null);
    backView = null;
    createPhotoView.setOnClickListener(null);
    createPhotoView = null;
    myPhotoView.setOnClickListener(null);
    myPhotoView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;

    this.target = null;
  }
}
