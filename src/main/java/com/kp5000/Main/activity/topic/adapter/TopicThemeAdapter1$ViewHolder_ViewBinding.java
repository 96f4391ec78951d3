/*
 * Fills the nine view fields of a topic list ViewHolder from a source view and clears them again
 * later. The constructor looks up each field by id through the Finder and keeps the holder as its
 * target. Each lookup requires the view to be present and of the stated type. unbind nulls every
 * field and then the target, so it can run only once per binding.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicThemeAdapter1$ViewHolder_ViewBinding<T extends TopicThemeAdapter1.ViewHolder>
  implements Unbinder
{
  protected T target;

  public TopicThemeAdapter1$ViewHolder_ViewBinding(T holder, Finder finder, Object source)
  {
    this.target = holder;
    // The description string names the field, so a failed lookup can report which binding was
    // missing.
    holder.llTopicContent = finder.findRequiredViewAsType(source, R.id.ll_topic_content, "field 'llTopicContent'", LinearLayout.class);
    holder.tvTopicTitle = finder.findRequiredViewAsType(source, R.id.tv_Topic_title, "field 'tvTopicTitle'", TextView.class);
    holder.tvTopicImage = finder.findRequiredViewAsType(source, R.id.tv_Topic_image, "field 'tvTopicImage'", ImageView.class);
    holder.tvTopicCommentNum = finder.findRequiredViewAsType(source, R.id.tv_Topic_commentNum, "field 'tvTopicCommentNum'", TextView.class);
    holder.tvTopicShareNum = finder.findRequiredViewAsType(source, R.id.tv_Topic_shareNum, "field 'tvTopicShareNum'", TextView.class);
    holder.tvTopicCollectNum = finder.findRequiredViewAsType(source, R.id.tv_Topic_collectNum, "field 'tvTopicCollectNum'", TextView.class);
    holder.llTopicCommentNumLayout = finder.findRequiredViewAsType(source, R.id.ll_Topic_commentNum_layout, "field 'llTopicCommentNumLayout'", LinearLayout.class);
    holder.llTopicCollectNumLayout = finder.findRequiredViewAsType(source, R.id.ll_Topic_collectNum_layout, "field 'llTopicCollectNumLayout'", LinearLayout.class);
    holder.llTopicShareNumLayout = finder.findRequiredViewAsType(source, R.id.ll_Topic_shareNum_layout, "field 'llTopicShareNumLayout'", LinearLayout.class);
  }

  @Override
  public void unbind()
  {
    T holder = this.target;
    // A null target means unbind has already run, so a second call throws instead of doing
    // nothing.
    if (holder == null)
      throw new IllegalStateException("Bindings already cleared.");
    holder.llTopicContent = null;
    holder.tvTopicTitle = null;
    holder.tvTopicImage = null;
    holder.tvTopicCommentNum = null;
    holder.tvTopicShareNum = null;
    holder.tvTopicCollectNum = null;
    holder.llTopicCommentNumLayout = null;
    holder.llTopicCollectNumLayout = null;
    holder.llTopicShareNumLayout = null;
    // The target is cleared last, so the check above catches any later call.
    this.target = null;
  }
}
