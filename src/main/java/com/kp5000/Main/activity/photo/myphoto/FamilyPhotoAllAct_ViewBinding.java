/*
 * Connects the annotated fields of FamilyPhotoAllAct to views found in source, and sends clicks on
 * back, create, my-photo and reload to onViewClicked. The constructor does every lookup at once;
 * unbind clears the fields and listeners and can run only once.
 */
package com.kp5000.Main.activity.photo.myphoto;

import androidx.recyclerview.widget.RecyclerView;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FamilyPhotoAllAct_ViewBinding<T extends FamilyPhotoAllAct> implements Unbinder {
  /**
   * Kept so unbind can clear its fields; a null value means the binding has already been cleared.
   */
  protected T target;

  /**
   * The four clickable views are kept because unbind must remove their listeners after target's
   * fields are set to null.
   */
  private View backView;
  private View createPhotoView;
  private View myPhotoView;
  private View reloadView;

  public FamilyPhotoAllAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View innerSource;
    // findRequiredView fails with this description if the layout has no view with the id, so a
    // renamed id breaks at bind time instead of later.
    innerSource = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = finder.castView(innerSource, R.id.back, "field 'back'", ImageButton.class);
    backView = innerSource;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, then hands the
    // view to onViewClicked, which switches on its id.
    innerSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    innerSource = finder.findRequiredView(source, R.id.iv_create_photo, "field 'ivCreatePhoto' and method 'onViewClicked'");
    target.ivCreatePhoto = finder.castView(innerSource, R.id.iv_create_photo, "field 'ivCreatePhoto'", ImageView.class);
    createPhotoView = innerSource;
    innerSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    innerSource = finder.findRequiredView(source, R.id.iv_my_photo, "field 'ivMyPhoto' and method 'onViewClicked'");
    target.ivMyPhoto = finder.castView(innerSource, R.id.iv_my_photo, "field 'ivMyPhoto'", ImageView.class);
    myPhotoView = innerSource;
    innerSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // Views without a click handler are looked up and cast in one step and need no stored
    // reference.
    target.recyclerviewAll = finder.findRequiredViewAsType(source, R.id.recyclerview_all, "field 'recyclerviewAll'", RecyclerView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ivNoInternet = finder.findRequiredViewAsType(source, R.id.iv_no_internet, "field 'ivNoInternet'", ImageView.class);
    target.relativeLayout = finder.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    innerSource = finder.findRequiredView(source, R.id.tv_reload, "field 'tvReload' and method 'onViewClicked'");
    target.tvReload = finder.castView(innerSource, R.id.tv_reload, "field 'tvReload'", TextView.class);
    reloadView = innerSource;
    innerSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.llNoInternet = finder.findRequiredViewAsType(source, R.id.ll_no_internet, "field 'llNoInternet'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.ivCreatePhoto = null;
    target.ivMyPhoto = null;
    target.recyclerviewAll = null;
    target.refreshLayout = null;
    target.ivNoInternet = null;
    target.relativeLayout = null;
    target.tvReload = null;
    target.llNoInternet = null;

    // Removing the listeners stops the views from holding inner classes that capture target.
    backView.setOnClickListener(null);
    backView = null;
    createPhotoView.setOnClickListener(null);
    createPhotoView = null;
    myPhotoView.setOnClickListener(null);
    myPhotoView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;

    // Clearing target last makes any later unbind fail the check above.
    this.target = null;
  }
}
