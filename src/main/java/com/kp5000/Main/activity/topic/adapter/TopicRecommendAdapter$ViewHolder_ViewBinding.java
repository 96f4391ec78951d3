/*
 * Binds the cover image, title text, background view and clickable container of a recommendation
 * ViewHolder, and clears them on unbind. bindTheme writes into tvTopicImage, tvContent and layout,
 * so all lookups must succeed in the holder's constructor.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicRecommendAdapter$ViewHolder_ViewBinding<T extends TopicRecommendAdapter.ViewHolder>
  implements Unbinder
{
  protected T target;

  public TopicRecommendAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    target.tvTopicImage = finder.findRequiredViewAsType(source, R.id.iv_topic_recommend_img, "field 'tvTopicImage'", ImageView.class);
    target.tvContent = finder.findRequiredViewAsType(source, R.id.iv_topic_recommend_content, "field 'tvContent'", TextView.class);
    // bg is looked up as a plain View, so only its presence is checked, not its type.
    target.bg = finder.findRequiredView(source, R.id.iv_topic_recommend_bg, "field 'bg'");
    target.layout = finder.findRequiredViewAsType(source, R.id.iv_topic_recommend_layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // unbind nulls target at its end, so a second call fails here.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.tvTopicImage = null;
    target.tvContent = null;
    target.bg = null;
    target.layout = null;
    this.target = null;
  }
}
