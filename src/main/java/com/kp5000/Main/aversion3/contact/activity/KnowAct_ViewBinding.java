/*
 * Finds, casts and assigns every view that KnowAct declares with @BindView, and routes clicks on
 * the back button to onViewClicked. Each findRequired call fails with the quoted field description
 * if the view is absent or of another type. unbind nulls all these fields and detaches the click
 * listener. It works only once per binding, because it clears target as its last step.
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

public class KnowAct_ViewBinding<T extends KnowAct> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can remove the click listener after backBtn itself has been nulled.
   */
  private View backView;

  public KnowAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    backView = view;
    // The debouncing listener ignores a click that comes before the previous one has been handled,
    // so finish is not triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.titleTv = finder.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.saveTv = finder.findRequiredViewAsType(source, R.id.saveTv, "field 'saveTv'", TextView.class);
    target.relativeLayout = finder.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvNickname = finder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.mSuspensionBar = finder.findRequiredViewAsType(source, R.id.suspension_bar, "field 'mSuspensionBar'", RelativeLayout.class);
    target.titleLL = finder.findRequiredViewAsType(source, R.id.titleLL, "field 'titleLL'", LinearLayout.class);
    target.addRelativeTv = finder.findRequiredViewAsType(source, R.id.addRelativeTv, "field 'addRelativeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backBtn = null;
    target.titleTv = null;
    target.saveTv = null;
    target.relativeLayout = null;
    target.recyclerView = null;
    target.tvNickname = null;
    target.mSuspensionBar = null;
    target.titleLL = null;
    target.addRelativeTv = null;

    // Detaching the listener drops the button's reference to the activity held by the anonymous
    // click handler.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
