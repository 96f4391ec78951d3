/*
 * Looks up each view that ChoiseRelativeAct declares with @BindView in the given source, casts it,
 * and stores it in the target's field. It also routes clicks on the back button to onViewClicked.
 * The findRequired calls fail with the quoted field description when a view is missing or has the
 * wrong type. unbind reverses all of this, and a binding can be cleared only once.
 */
package com.kp5000.Main.aversion3.contact.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class ChoiseRelativeAct_ViewBinding<T extends ChoiseRelativeAct> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener after the target's field has been cleared.
   */
  private View backView;

  public ChoiseRelativeAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleTv = finder.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.saveTv = finder.findRequiredViewAsType(source, R.id.saveTv, "field 'saveTv'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    backView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.relativeLayout = finder.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.titleLL = finder.findRequiredViewAsType(source, R.id.titleLL, "field 'titleLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.titleTv = null;
    target.saveTv = null;
    target.backBtn = null;
    target.relativeLayout = null;
    target.titleLL = null;

    // Removing the listener drops the button's reference to the activity held by the anonymous
    // listener.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
