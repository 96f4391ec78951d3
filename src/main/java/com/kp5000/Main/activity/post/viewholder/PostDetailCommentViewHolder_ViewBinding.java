/*
 * Wires a comment row's views into the fields of a PostDetailCommentViewHolder. The constructor
 * looks up each view by resource id in the given source and stores it on the holder. unbind()
 * later clears every one of those fields and drops the holder. The binding must be constructed
 * before unbind() is called, and unbind() may run only once.
 */
package com.kp5000.Main.activity.post.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.CanDoBlankGridView;

public class PostDetailCommentViewHolder_ViewBinding<T extends PostDetailCommentViewHolder> implements Unbinder {
  /**
   * Holder that receives the views; it is null once unbind() has run, which is how a second
   * unbind() call is detected.
   */
  protected T target;

  public PostDetailCommentViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids, or holding a view of another
    // class, makes construction fail; the quoted text names the field in that failure message.
    target.mTvTopicCommentHead = finder.findRequiredViewAsType(source, R.id.tv_Topic_comment_head, "field 'mTvTopicCommentHead'", ImageView.class);
    target.mTvTopicCommentName = finder.findRequiredViewAsType(source, R.id.tv_Topic_comment_name, "field 'mTvTopicCommentName'", TextView.class);
    target.mTvTopicCommnetTxt = finder.findRequiredViewAsType(source, R.id.tv_Topic_commnet_txt, "field 'mTvTopicCommnetTxt'", TextView.class);
    target.mTvTopicCommnetImages = finder.findRequiredViewAsType(source, R.id.gv_topic_commnet_img, "field 'mTvTopicCommnetImages'", CanDoBlankGridView.class);
    target.mTvTopicCommnetDate = finder.findRequiredViewAsType(source, R.id.tv_Topic_commnet_date, "field 'mTvTopicCommnetDate'", TextView.class);
    target.mTvTopicCommnetReplynum = finder.findRequiredViewAsType(source, R.id.tv_Topic_commnet_replynum, "field 'mTvTopicCommnetReplynum'", TextView.class);
    target.mTvTopicCommnetMess = finder.findRequiredViewAsType(source, R.id.tv_Topic_commnet_mess, "field 'mTvTopicCommnetMess'", TextView.class);
    target.mTvTopicCommnetGoods = finder.findRequiredViewAsType(source, R.id.tv_Topic_commnet_goods, "field 'mTvTopicCommnetGoods'", TextView.class);
    // The divider is looked up as a plain View, so no class check is made for it.
    target.mVLine = finder.findRequiredView(source, R.id.tv_topic_comment_line, "field 'mVLine'");
    target.mTvLaund = finder.findRequiredViewAsType(source, R.id.tv_laud, "field 'mTvLaund'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTopicCommentHead = null;
    target.mTvTopicCommentName = null;
    target.mTvTopicCommnetTxt = null;
    target.mTvTopicCommnetImages = null;
    target.mTvTopicCommnetDate = null;
    target.mTvTopicCommnetReplynum = null;
    target.mTvTopicCommnetMess = null;
    target.mTvTopicCommnetGoods = null;
    target.mVLine = null;
    target.mTvLaund = null;

    this.target = null;
  }
}
