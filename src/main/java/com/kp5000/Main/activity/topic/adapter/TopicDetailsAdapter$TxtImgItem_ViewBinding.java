/*
 * Sets the single RecyclerView field of a TxtImgItem from the source view and clears it on unbind.
 * TxtImgItem's constructor configures that RecyclerView right after binding, so the lookup has to
 * succeed first.
 */
package com.kp5000.Main.activity.topic.adapter;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicDetailsAdapter$TxtImgItem_ViewBinding<T extends TopicDetailsAdapter.TxtImgItem>
  implements Unbinder
{
  protected T target;

  public TopicDetailsAdapter$TxtImgItem_ViewBinding(T target, Finder finder, Object source)
  {
    this.target = target;
    target.txtRecycler = finder.findRequiredViewAsType(source, R.id.rv_topic_details_txt, "field 'txtRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind()
  {
    // The target becomes null at the end of unbind, so calling unbind twice throws here.
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.txtRecycler = null;
    this.target = null;
  }
}
