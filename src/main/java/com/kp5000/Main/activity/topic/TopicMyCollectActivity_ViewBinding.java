/*
 * Looks up the list view by id on the source and assigns it to the activity's xRecyclerView field.
 * unbind clears that field and throws if the bindings were already cleared.
 */
package com.kp5000.Main.activity.topic;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

public class TopicMyCollectActivity_ViewBinding<T extends TopicMyCollectActivity> implements Unbinder {
  protected T target;

  public TopicMyCollectActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.xRecyclerView = finder.findRequiredViewAsType(source, R.id.rv_topic_recycler, "field 'xRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xRecyclerView = null;

    this.target = null;
  }
}
