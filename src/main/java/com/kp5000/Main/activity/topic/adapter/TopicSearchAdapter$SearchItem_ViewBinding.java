/*
 * Fills the SearchItem's text field and button from views in source when constructed, and sets
 * both to null in unbind. The target is kept only until unbind, so unbinding twice throws
 * IllegalStateException instead of silently doing nothing.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.DeleteEditView;

public class TopicSearchAdapter$SearchItem_ViewBinding<T extends TopicSearchAdapter.SearchItem> implements Unbinder {
  protected T target;

  public TopicSearchAdapter$SearchItem_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The et_topic_search view has to be a DeleteEditView in the inflated layout; a plain EditText
    // there would fail the type check.
    target.etTopicSearch = finder.findRequiredViewAsType(source, R.id.et_topic_search, "field 'etTopicSearch'", DeleteEditView.class);
    target.btnSearch = finder.findRequiredViewAsType(source, R.id.btn_topic_search, "field 'btnSearch'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etTopicSearch = null;
    target.btnSearch = null;

    this.target = null;
  }
}
