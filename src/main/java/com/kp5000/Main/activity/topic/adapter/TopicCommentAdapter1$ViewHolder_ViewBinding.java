/*
 * Fills the nine view fields of a TopicCommentAdapter1.ViewHolder from a row view, and clears them
 * again on unbind. The constructor runs once per holder, and unbind may run at most once after it.
 * The holder's layoutListener field is not touched here, so it keeps its value after unbind.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.CanDoBlankGridView;

public class TopicCommentAdapter1$ViewHolder_ViewBinding<T extends TopicCommentAdapter1.ViewHolder> implements Unbinder {
  protected T target;

  public TopicCommentAdapter1$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is the required form, so a missing id or a view of another type makes binding
    // fail instead of leaving the field null.
    target.layout = finder.findRequiredViewAsType(source, R.id.tv_Topic_comment_layout, "field 'layout'", LinearLayout.class);
    target.tvTopicCommentHead = finder.findRequiredViewAsType(source, R.id.tv_Topic_comment_head, "field 'tvTopicCommentHead'", ImageView.class);
    target.tvTopicCommentName = finder.findRequiredViewAsType(source, R.id.tv_Topic_comment_name, "field 'tvTopicCommentName'", TextView.class);
    target.tvTopicCommnetTxt = finder.findRequiredViewAsType(source, R.id.tv_Topic_commnet_txt, "field 'tvTopicCommnetTxt'", TextView.class);
    target.tvTopicCommnetImages = finder.findRequiredViewAsType(source, R.id.gv_topic_commnet_img, "field 'tvTopicCommnetImages'", CanDoBlankGridView.class);
    target.tvTopicCommnetDate = finder.findRequiredViewAsType(source, R.id.tv_Topic_commnet_date, "field 'tvTopicCommnetDate'", TextView.class);
    target.tvTopicCommnetReplynum = finder.findRequiredViewAsType(source, R.id.tv_Topic_commnet_replynum, "field 'tvTopicCommnetReplynum'", TextView.class);
    target.tvTopicCommnetMess = finder.findRequiredViewAsType(source, R.id.tv_Topic_commnet_mess, "field 'tvTopicCommnetMess'", TextView.class);
    target.tvTopicCommnetGoods = finder.findRequiredViewAsType(source, R.id.tv_Topic_commnet_goods, "field 'tvTopicCommnetGoods'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout = null;
    target.tvTopicCommentHead = null;
    target.tvTopicCommentName = null;
    target.tvTopicCommnetTxt = null;
    target.tvTopicCommnetImages = null;
    target.tvTopicCommnetDate = null;
    target.tvTopicCommnetReplynum = null;
    target.tvTopicCommnetMess = null;
    target.tvTopicCommnetGoods = null;

    // Dropping the reference is what lets a repeated unbind be detected, and it stops this binding
    // from keeping the holder alive.
    this.target = null;
  }
}
