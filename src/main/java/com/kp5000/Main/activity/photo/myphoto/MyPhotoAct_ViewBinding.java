/*
 * Finds MyPhotoAct's five views in the source through the Finder and stores them in the activity's
 * fields. It attaches debounced click listeners to the two create buttons, each forwarding to
 * onViewClicked. unbind reverses this by nulling the fields, removing the listeners and clearing
 * the target, so it can run only once.
 */
package com.kp5000.Main.activity.photo.myphoto;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

public class MyPhotoAct_ViewBinding<T extends MyPhotoAct> implements Unbinder {
  protected T target;

  /**
   * Holds the button view itself, not a listener, so unbind can detach its click handler.
   */
  private View myPhotoBtnClickListener;

  private View uploadPhotoOrVideoBtnClickListener;

  public MyPhotoAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The required lookups throw when the layout lacks an id or the view has another type, so ids
    // here must match the layout.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", XRecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.myPhotoBtn, "field 'myPhotoBtn' and method 'onViewClicked'");
    target.myPhotoBtn = finder.castView(view, R.id.myPhotoBtn, "field 'myPhotoBtn'", TextView.class);
    myPhotoBtnClickListener = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not open
    // the new-album screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.hasDataR = finder.findRequiredViewAsType(source, R.id.hasDataR, "field 'hasDataR'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.uploadPhotoOrVideoBtn, "field 'uploadPhotoOrVideoBtn' and method 'onViewClicked'");
    target.uploadPhotoOrVideoBtn = finder.castView(view, R.id.uploadPhotoOrVideoBtn, "field 'uploadPhotoOrVideoBtn'", TextView.class);
    uploadPhotoOrVideoBtnClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.noDataR = finder.findRequiredViewAsType(source, R.id.noDataR, "field 'noDataR'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.myPhotoBtn = null;
    target.hasDataR = null;
    target.uploadPhotoOrVideoBtn = null;
    target.noDataR = null;

    // Removing the listeners drops their references to the target, so the activity is not kept
    // reachable through its buttons.
    myPhotoBtnClickListener.setOnClickListener(null);
    myPhotoBtnClickListener = null;
    uploadPhotoOrVideoBtnClickListener.setOnClickListener(null);
    uploadPhotoOrVideoBtnClickListener = null;

    this.target = null;
  }
}
