/*
 * Fills SignAct's six view fields from the layout by id and clears them again on unbind. It
 * attaches no listeners, since SignAct sets its own in onCreate.
 */
package com.kp5000.Main.aversion3.find.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class SignAct_ViewBinding<T extends SignAct> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with its description if the id is missing or the view is of another type, so
   * all six ids must exist in the layout passed as source.
   */
  public SignAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.searchEt = finder.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    target.recyclerViewTip = finder.findRequiredViewAsType(source, R.id.recyclerViewTip, "field 'recyclerViewTip'", RecyclerView.class);
    target.backBtn = finder.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    target.titleTv = finder.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.noDataTv = finder.findRequiredViewAsType(source, R.id.noDataTv, "field 'noDataTv'", TextView.class);
    target.titleLL = finder.findRequiredViewAsType(source, R.id.titleLL, "field 'titleLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound marker: once it is cleared, a further unbind throws instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchEt = null;
    target.recyclerViewTip = null;
    target.backBtn = null;
    target.titleTv = null;
    target.noDataTv = null;
    target.titleLL = null;

    this.target = null;
  }
}
