/*
 * Wires NoticeFgm's views for Butterknife. The constructor looks up each view by resource id,
 * assigns it to the fragment's fields and attaches debounced click handlers to the two relative
 * layouts, both forwarding to onViewClicked. unbind reverses this by nulling the fragment fields,
 * removing the listeners and clearing target, so it may be called only once per binding.
 */
package com.kp5000.Main.aversion3.knotification.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NoticeFgm_ViewBinding<T extends NoticeFgm> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target's fields so unbind can still remove the listener after those fields are
   * set to null.
   */
  private View viewRlMessage;

  private View viewRlSearch2;

  public NoticeFgm_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.imageview = finder.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    target.llItem = finder.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", LinearLayout.class);
    target.numTextView2 = finder.findRequiredViewAsType(source, R.id.numTextView2, "field 'numTextView2'", TextView.class);
    target.numTextView = finder.findRequiredViewAsType(source, R.id.numTextView, "field 'numTextView'", TextView.class);
    // findRequiredView fails when the id is absent from source; the description string names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.rl_message, "field 'rlMessage' and method 'onViewClicked'");
    target.rlMessage = finder.castView(view, R.id.rl_message, "field 'rlMessage'", RelativeLayout.class);
    viewRlMessage = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so quick taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_search2, "field 'rlSearch2' and method 'onViewClicked'");
    target.rlSearch2 = finder.castView(view, R.id.rl_search2, "field 'rlSearch2'", RelativeLayout.class);
    viewRlSearch2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlSearch = finder.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call ends up here, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageview = null;
    target.llItem = null;
    target.numTextView2 = null;
    target.numTextView = null;
    target.rlMessage = null;
    target.rlSearch2 = null;
    target.rlSearch = null;
    target.recyclerview = null;
    target.refreshLayout = null;

    // Removing listeners stops a late click from calling onViewClicked on a fragment whose view
    // fields are already null.
    viewRlMessage.setOnClickListener(null);
    viewRlMessage = null;
    viewRlSearch2.setOnClickListener(null);
    viewRlSearch2 = null;

    this.target = null;
  }
}
