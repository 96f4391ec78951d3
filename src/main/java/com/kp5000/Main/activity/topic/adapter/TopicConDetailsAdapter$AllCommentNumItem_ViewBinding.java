/*
 * Fills an AllCommentNumItem holder's view fields from the source view and clears them again on
 * unbind. The constructor assigns tvComNum as a TextView and tvLine as a plain View, each looked
 * up by id. unbind nulls both fields and drops the stored target, so a second unbind throws.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicConDetailsAdapter$AllCommentNumItem_ViewBinding<T extends TopicConDetailsAdapter.AllCommentNumItem> implements Unbinder {
  protected T target;

  public TopicConDetailsAdapter$AllCommentNumItem_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvComNum = finder.findRequiredViewAsType(source, R.id.tv_Topic_item_txt, "field 'tvComNum'", TextView.class);
    target.tvLine = finder.findRequiredView(source, R.id.tv_Topic_item_line, "field 'tvLine'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvComNum = null;
    target.tvLine = null;

    this.target = null;
  }
}
