/*
 * Fills the two view fields of an AllCommentNumItem from the source view and clears them again on
 * unbind. The constructor looks up each id through the finder. Because unbind nulls the stored
 * target, a second unbind throws instead of passing silently.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicDetailsAdapter$AllCommentNumItem_ViewBinding<T extends TopicDetailsAdapter.AllCommentNumItem>
  implements Unbinder
{
  protected T target;

  public TopicDetailsAdapter$AllCommentNumItem_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    // findRequiredViewAsType fails at bind time, using the quoted field name in its message, when
    // the id is absent or the view is not a TextView.
    target.tvComNum = finder.findRequiredViewAsType(source, R.id.tv_Topic_item_txt, "field 'tvComNum'", TextView.class);
    target.tvLine = finder.findRequiredView(source, R.id.tv_Topic_item_line, "field 'tvLine'");
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.tvComNum = null;
    target.tvLine = null;
    this.target = null;
  }
}
