/*
 * Looks up the views of a post detail screen and stores them in fields of the target activity.
 * Three of them get click listeners: the laud toggle, the share count and the comment popup text,
 * and each passes the tapped View to the one onViewClicked method. The constructor binds
 * everything up front. unbind nulls every field, detaches all three listeners and then clears the
 * target, so it must run once, after construction.
 */
package com.kp5000.Main.activity.post;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PostDetailAct_ViewBinding<T extends PostDetailAct> implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value means the bindings were already cleared.
   */
  protected T target;

  /**
   * This field and the two below keep the clickable views so unbind can detach their listeners
   * independently of the target's fields.
   */
  private View viewTvPostBottomLaud;

  private View viewTvPostBottomShareNum;

  private View viewTvPostShowCommenpop;

  public PostDetailAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // One local is reused for each clickable view, because each needs both a typed field and a
    // listener.
    View view;
    view = finder.findRequiredView(source, R.id.tv_post_bottom_laud, "field 'mTvPostBottomLaudNum' and method 'onViewClicked'");
    // The laud view is cast to CheckBox, so the layout element with this id must be a CheckBox or
    // the cast fails.
    target.mTvPostBottomLaudNum = finder.castView(view, R.id.tv_post_bottom_laud, "field 'mTvPostBottomLaudNum'", CheckBox.class);
    viewTvPostBottomLaud = view;
    // All three listeners call the same onViewClicked, so the target has to tell the taps apart
    // using the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_post_bottom_shareNum, "field 'mTvPostBottomShareNum' and method 'onViewClicked'");
    target.mTvPostBottomShareNum = finder.castView(view, R.id.tv_post_bottom_shareNum, "field 'mTvPostBottomShareNum'", TextView.class);
    viewTvPostBottomShareNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_post_show_commenpop, "field 'mTvPostShowCommenpop' and method 'onViewClicked'");
    target.mTvPostShowCommenpop = finder.castView(view, R.id.tv_post_show_commenpop, "field 'mTvPostShowCommenpop'", TextView.class);
    viewTvPostShowCommenpop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRvPostDetailsRecycler = finder.findRequiredViewAsType(source, R.id.rv_post_details_recycler, "field 'mRvPostDetailsRecycler'", RecyclerView.class);
    // This screen's refresh layout uses a different resource id from the comment detail screen's.
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRlPostDetailsLayout = finder.findRequiredViewAsType(source, R.id.rl_post_details_layout, "field 'mRlPostDetailsLayout'", RelativeLayout.class);
    target.mTvCommentCount = finder.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
    // Kept as a plain View with no cast, so any view type under this id is accepted.
    target.mVLine = finder.findRequiredView(source, R.id.v_line, "field 'mVLine'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvPostBottomLaudNum = null;
    target.mTvPostBottomShareNum = null;
    target.mTvPostShowCommenpop = null;
    target.mRvPostDetailsRecycler = null;
    target.mRefreshLayout = null;
    target.mRlPostDetailsLayout = null;
    target.mTvCommentCount = null;
    target.mVLine = null;

    // Detaching each listener releases its reference to the target.
    viewTvPostBottomLaud.setOnClickListener(null);
    viewTvPostBottomLaud = null;
    viewTvPostBottomShareNum.setOnClickListener(null);
    viewTvPostBottomShareNum = null;
    viewTvPostShowCommenpop.setOnClickListener(null);
    viewTvPostShowCommenpop = null;

    this.target = null;
  }
}
