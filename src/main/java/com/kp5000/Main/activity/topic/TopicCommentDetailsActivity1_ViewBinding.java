/*
 * Fills the five annotated view fields of a TopicCommentDetailsActivity1 from the source layout
 * when it is constructed, and sets them back to null in unbind. These fields are the ones the
 * activity reads after its ButterKnife.bind call in onCreate.
 */
package com.kp5000.Main.activity.topic;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

public class TopicCommentDetailsActivity1_ViewBinding<T extends TopicCommentDetailsActivity1>
  implements Unbinder
{
  protected T target;

  public TopicCommentDetailsActivity1_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view's type differs; the quoted
    // field name goes into that error.
    target.topLayaout = finder.findRequiredViewAsType(source, R.id.ll_top_num_layout, "field 'topLayaout'", LinearLayout.class);
    target.tvAllCommentNum = finder.findRequiredViewAsType(source, R.id.tv_topic_commenNum, "field 'tvAllCommentNum'", TextView.class);
    target.rlBottomLayout = finder.findRequiredViewAsType(source, R.id.rl_topic_details_bottom1, "field 'rlBottomLayout'", RelativeLayout.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.rv_topic_comdes_recycler, "field 'recyclerView'", XRecyclerView.class);
    target.llIsDeteleLayout = finder.findRequiredViewAsType(source, R.id.ll_comment_is_detele, "field 'llIsDeteleLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLayaout = null;
    target.tvAllCommentNum = null;
    target.rlBottomLayout = null;
    target.recyclerView = null;
    target.llIsDeteleLayout = null;

    this.target = null;
  }
}
