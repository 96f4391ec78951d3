/*
 * Fills and clears the nine view fields of a comment-row holder. The constructor looks up each
 * view by id in source and stores it on the target. unbind later nulls the same fields and drops
 * the target, so both methods must be kept in step when a field is added or renamed.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.CanDoBlankGridView;

public class TopicCommentAdapter$ViewHolder_ViewBinding<T extends TopicCommentAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TopicCommentAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is absent
    // from the layout or the view is not of the given class, so the layout and the holder must
    // agree.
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
    // A null target means unbind already ran, so a second call fails instead of doing nothing.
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

    // Clearing the reference is what makes a repeated unbind hit the check above.
    this.target = null;
  }
}
