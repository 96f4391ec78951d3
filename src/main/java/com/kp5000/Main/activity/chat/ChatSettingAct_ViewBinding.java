/*
 * Connects ChatSettingAct's annotated fields and click handler to its inflated layout. The
 * constructor looks up each required view, casts it into the activity's field, and gives the three
 * clickable views debounced listeners that all call onViewClicked. unbind reverses this once,
 * clearing the fields and removing the listeners so the views are no longer referenced.
 */
package com.kp5000.Main.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class ChatSettingAct_ViewBinding<T extends ChatSettingAct> implements Unbinder {
  protected T target;

  /**
   * Held apart from the target's fields so unbind can still remove the listener after those fields
   * are nulled.
   */
  private View llHeadView;

  private View llCleanMsgView;

  private View btAddOrDeleteView;

  public ChatSettingAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The description strings name the field, and for clickable views also the method, in the
    // error raised when a required view is missing from the layout.
    target.ivHead = finder.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCallname = finder.findRequiredViewAsType(source, R.id.tv_callname, "field 'tvCallname'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.ll_head, "field 'llHead' and method 'onViewClicked'");
    target.llHead = finder.castView(view, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    llHeadView = view;
    // The debouncing listener ignores clicks that follow too quickly and forwards the rest to
    // onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_clean_msg, "field 'llCleanMsg' and method 'onViewClicked'");
    target.llCleanMsg = finder.castView(view, R.id.ll_clean_msg, "field 'llCleanMsg'", RelativeLayout.class);
    llCleanMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_add_or_delete, "field 'btAddOrDelete' and method 'onViewClicked'");
    target.btAddOrDelete = finder.castView(view, R.id.bt_add_or_delete, "field 'btAddOrDelete'", Button.class);
    btAddOrDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivHead = null;
    target.tvName = null;
    target.tvCallname = null;
    target.llHead = null;
    target.llCleanMsg = null;
    target.btAddOrDelete = null;

    llHeadView.setOnClickListener(null);
    llHeadView = null;
    llCleanMsgView.setOnClickListener(null);
    llCleanMsgView = null;
    btAddOrDeleteView.setOnClickListener(null);
    btAddOrDeleteView = null;

    this.target = null;
  }
}
