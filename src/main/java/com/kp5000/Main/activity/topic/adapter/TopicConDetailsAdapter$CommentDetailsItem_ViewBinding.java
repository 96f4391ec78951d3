/*
 * Looks up the comment list RecyclerView by id in the source view and stores it in the
 * CommentDetailsItem holder's recyclerView field. unbind nulls that field and the stored target,
 * so calling unbind twice throws IllegalStateException.
 */
package com.kp5000.Main.activity.topic.adapter;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicConDetailsAdapter$CommentDetailsItem_ViewBinding<T extends TopicConDetailsAdapter.CommentDetailsItem> implements Unbinder {
  protected T target;

  public TopicConDetailsAdapter$CommentDetailsItem_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.rv_topic_details_comment_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
