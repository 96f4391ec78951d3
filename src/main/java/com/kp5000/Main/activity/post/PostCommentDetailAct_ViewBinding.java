/*
 * Looks up the views of a post comment detail screen, stores them in fields of the target
 * activity, and sends taps on the bottom comment bar to the target's onViewClicked. The
 * constructor does every lookup at once through the Finder, using required lookups for each view.
 * unbind undoes this by nulling the same fields and detaching the listener. It may run only once
 * per binding.
 */
package com.kp5000.Main.activity.post;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PostCommentDetailAct_ViewBinding<T extends PostCommentDetailAct> implements Unbinder {
  /**
   * Held so unbind can reach the same target; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  protected T target;

  /**
   * Keeps the clickable view apart from the target's field, so unbind can still remove its
   * listener after that field is nulled.
   */
  private View viewRlPostCommentBottom;

  public PostCommentDetailAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mRvPostComdesRecycler = finder.findRequiredViewAsType(source, R.id.rv_post_comdes_recycler, "field 'mRvPostComdesRecycler'", RecyclerView.class);
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.comment_details_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mTvPostShowCommenpop = finder.findRequiredViewAsType(source, R.id.tv_post_show_commenpop, "field 'mTvPostShowCommenpop'", TextView.class);
    // Unlike the other lookups, this one fetches an untyped view first and then casts it, because
    // the same View object also needs a click listener.
    View view = finder.findRequiredView(source, R.id.rl_post_comment_bottom, "field 'mRlPostCommentBottom' and method 'onViewClicked'");
    target.mRlPostCommentBottom = finder.castView(view, R.id.rl_post_comment_bottom, "field 'mRlPostCommentBottom'", RelativeLayout.class);
    viewRlPostCommentBottom = view;
    // A debouncing listener is used so that rapid repeated taps on the bar do not call
    // onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvCommentCount = finder.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
    target.mVLine = finder.findRequiredView(source, R.id.v_line, "field 'mVLine'");
    target.mIvLoadFail = finder.findRequiredViewAsType(source, R.id.iv_load_fail, "field 'mIvLoadFail'", ImageView.class);
    target.mTvFail = finder.findRequiredViewAsType(source, R.id.tv_fail, "field 'mTvFail'", TextView.class);
    target.mRlFailBg = finder.findRequiredViewAsType(source, R.id.rl_fail_bg, "field 'mRlFailBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvPostComdesRecycler = null;
    target.mRefreshLayout = null;
    target.mTvPostShowCommenpop = null;
    target.mRlPostCommentBottom = null;
    target.mTvCommentCount = null;
    target.mVLine = null;
    target.mIvLoadFail = null;
    target.mTvFail = null;
    target.mRlFailBg = null;

    // Removing the listener drops the anonymous listener's reference to the target, so the view no
    // longer holds the activity.
    viewRlPostCommentBottom.setOnClickListener(null);
    viewRlPostCommentBottom = null;

    this.target = null;
  }
}
