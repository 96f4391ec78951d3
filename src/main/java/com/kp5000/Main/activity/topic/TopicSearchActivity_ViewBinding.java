/*
 * Looks up the refresh layout, the result list and the search hint by id on the source, and
 * assigns them to the activity's fields. unbind sets all three fields to null and throws if the
 * bindings were already cleared.
 */
package com.kp5000.Main.activity.topic;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopicSearchActivity_ViewBinding<T extends TopicSearchActivity> implements Unbinder {
  protected T target;

  public TopicSearchActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the layout lacks that view.
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.topic_search_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.searchRecycler = finder.findRequiredViewAsType(source, R.id.rv_topic_search_recycler, "field 'searchRecycler'", RecyclerView.class);
    target.tvSearchHint = finder.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tvSearchHint'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.searchRecycler = null;
    target.tvSearchHint = null;

    this.target = null;
  }
}
