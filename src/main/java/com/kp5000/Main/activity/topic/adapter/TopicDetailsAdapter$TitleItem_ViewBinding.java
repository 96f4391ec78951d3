/*
 * Binds the title text, date text and header image of a TitleItem and releases them on unbind. The
 * image field has to be set here, because TitleItem's constructor replaces its layout params right
 * after binding. Every lookup is required, so a missing id fails during binding rather than later.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicDetailsAdapter$TitleItem_ViewBinding<T extends TopicDetailsAdapter.TitleItem>
  implements Unbinder
{
  protected T target;

  public TopicDetailsAdapter$TitleItem_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    target.tvTopicTitle = finder.findRequiredViewAsType(source, R.id.tv_Topic_title, "field 'tvTopicTitle'", TextView.class);
    target.tvTopicDate = finder.findRequiredViewAsType(source, R.id.tv_Topic_date, "field 'tvTopicDate'", TextView.class);
    // The finder checks that this view is an ImageView; the cast does not rely on the id's name.
    target.image = finder.findRequiredViewAsType(source, R.id.tv_Topic_top_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.tvTopicTitle = null;
    target.tvTopicDate = null;
    target.image = null;
    this.target = null;
  }
}
