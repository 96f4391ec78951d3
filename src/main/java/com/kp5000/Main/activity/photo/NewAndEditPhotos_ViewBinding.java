/*
 * Assigns the name field, the visibility label, the delete button and the picker container to
 * NewAndEditPhotos, failing when any of them is missing. Clicks on the label and on the delete
 * button are routed to onViewClicked. The two clickable views are kept so that unbind can remove
 * their listeners as well as clear the fields. A second unbind throws IllegalStateException
 * because target is already null.
 */
package com.kp5000.Main.activity.photo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.ContaintsEmojiDeleteView;

public class NewAndEditPhotos_ViewBinding<T extends NewAndEditPhotos> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach this view's click listener; submitView below serves the same
   * purpose.
   */
  private View selectCheckView;

  private View submitView;

  public NewAndEditPhotos_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.etEditName = finder.findRequiredViewAsType(source, R.id.et_edit_name, "field 'etEditName'", ContaintsEmojiDeleteView.class);
    View view;
    view = finder.findRequiredView(source, R.id.tv_select_check, "field 'tvSelectCheck' and method 'onViewClicked'");
    target.tvSelectCheck = finder.castView(view, R.id.tv_select_check, "field 'tvSelectCheck'", TextView.class);
    selectCheckView = view;
    // DebouncingOnClickListener ignores repeat clicks arriving in quick succession, so a double
    // tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_new_sumbit, "field 'btnNewSumbit' and method 'onViewClicked'");
    target.btnNewSumbit = finder.castView(view, R.id.btn_new_sumbit, "field 'btnNewSumbit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llSelectLayout = finder.findRequiredViewAsType(source, R.id.ll_select_layout, "field 'llSelectLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etEditName = null;
    target.tvSelectCheck = null;
    target.btnNewSumbit = null;
    target.llSelectLayout = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the target after unbinding.
    selectCheckView.setOnClickListener(null);
    selectCheckView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
