/*
 * Looks up the comment RecyclerView and its companion TextView for a CommentItem, then clears both
 * on unbind. CommentItem's constructor calls into comRecycle right after binding, so both required
 * lookups must succeed before that use.
 */
package com.kp5000.Main.activity.topic.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicDetailsAdapter$CommentItem_ViewBinding<T extends TopicDetailsAdapter.CommentItem>
  implements Unbinder
{
  protected T target;

  public TopicDetailsAdapter$CommentItem_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    target.comRecycle = finder.findRequiredViewAsType(source, R.id.rv_topic_details_comment1, "field 'comRecycle'", RecyclerView.class);
    target.tvNotComent = finder.findRequiredViewAsType(source, R.id.tv_topic_details_not_comment1, "field 'tvNotComent'", TextView.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // unbind sets target to null at its end, so this check turns a repeated unbind into an
    // exception.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.comRecycle = null;
    target.tvNotComent = null;
    this.target = null;
  }
}
