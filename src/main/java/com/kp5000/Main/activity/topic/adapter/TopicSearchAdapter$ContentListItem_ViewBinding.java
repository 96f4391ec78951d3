/*
 * Sets the holder's searchRecycler from the view with id rv_topic_content_recycler when
 * constructed, and clears it again in unbind. The target field keeps the holder between these two
 * calls and is set to null on unbind, so a second unbind throws.
 */
package com.kp5000.Main.activity.topic.adapter;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicSearchAdapter$ContentListItem_ViewBinding<T extends TopicSearchAdapter.ContentListItem> implements Unbinder {
  protected T target;

  public TopicSearchAdapter$ContentListItem_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // If the id is absent from source or is not a RecyclerView, the lookup fails, and the quoted
    // field name appears in the error message.
    target.searchRecycler = finder.findRequiredViewAsType(source, R.id.rv_topic_content_recycler, "field 'searchRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchRecycler = null;

    this.target = null;
  }
}
