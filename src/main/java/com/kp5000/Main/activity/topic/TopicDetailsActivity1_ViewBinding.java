/*
 * Binds nine view fields of a TopicDetailsActivity1 and wires one click: tv_topic_show_commenpop
 * calls the target's onViewClicked through a debouncing listener. unbind nulls every field,
 * removes that listener and drops the target, and a second unbind throws.
 */
package com.kp5000.Main.activity.topic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

public class TopicDetailsActivity1_ViewBinding<T extends TopicDetailsActivity1>
  implements Unbinder
{
  protected T target;
  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View viewShowCommenpop;

  /**
   * target is final because the anonymous click listener captures it.
   */
  public TopicDetailsActivity1_ViewBinding(final T target, Finder finder, Object source)
  {
    this.target = target;

    target.topLayaout = finder.findRequiredViewAsType(source, R.id.ll_top_num_layout, "field 'topLayaout'", LinearLayout.class);
    target.topicContent = finder.findRequiredViewAsType(source, R.id.ll_topic_content_layout, "field 'topicContent'", LinearLayout.class);
    // The raw view is looked up first, because the listener is attached to it as well as cast into
    // the field.
    View view = finder.findRequiredView(source, R.id.tv_topic_show_commenpop, "field 'tvTopicShowCommenpop' and method 'onViewClicked'");
    target.tvTopicShowCommenpop = finder.castView(view, R.id.tv_topic_show_commenpop, "field 'tvTopicShowCommenpop'", TextView.class);
    this.viewShowCommenpop = view;
    // DebouncingOnClickListener ignores further clicks until the current click's dispatch
    // completes, so rapid taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onViewClicked();
      }
    });
    target.rlTopicDetailsBottom = finder.findRequiredViewAsType(source, R.id.rl_topic_details_bottom, "field 'rlTopicDetailsBottom'", LinearLayout.class);
    target.rlTopicDetailsLayout = finder.findRequiredViewAsType(source, R.id.rl_topic_details_layout, "field 'rlTopicDetailsLayout'", RelativeLayout.class);
    target.tvTopicBottomCollectNum = finder.findRequiredViewAsType(source, R.id.tv_topic_bottom_collectNum, "field 'tvTopicBottomCollectNum'", CheckBox.class);
    target.tvTopicBottomShareNum = finder.findRequiredViewAsType(source, R.id.tv_topic_bottom_shareNum, "field 'tvTopicBottomShareNum'", TextView.class);
    target.tvAllCommentNum = finder.findRequiredViewAsType(source, R.id.tv_topic_commenNum, "field 'tvAllCommentNum'", TextView.class);
    target.comRecycle = finder.findRequiredViewAsType(source, R.id.rv_topic_details_comment1, "field 'comRecycle'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLayaout = null;
    target.topicContent = null;
    target.tvTopicShowCommenpop = null;
    target.rlTopicDetailsBottom = null;
    target.rlTopicDetailsLayout = null;
    target.tvTopicBottomCollectNum = null;
    target.tvTopicBottomShareNum = null;
    target.tvAllCommentNum = null;
    target.comRecycle = null;

    // The listener is detached before the reference is dropped, so the view no longer calls into
    // the unbound target.
    this.viewShowCommenpop.setOnClickListener(null);
    this.viewShowCommenpop = null;

    this.target = null;
  }
}
