/*
 * Fills a topic row holder's title text, cover image and content text from views in source when
 * constructed, and sets them to null in unbind. The target is kept only until unbind, after which
 * a repeat unbind throws.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class TopicSearchItemAdapter$ViewHolder_ViewBinding<T extends TopicSearchItemAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TopicSearchItemAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_topic_search_title, "field 'tvTitle'", TextView.class);
    // tvImage is an ImageView and etTopicSearchContent is a TextView, whatever their prefixes
    // suggest; the view classes checked here must match the layout.
    target.tvImage = finder.findRequiredViewAsType(source, R.id.iv_topic_search_img, "field 'tvImage'", ImageView.class);
    target.etTopicSearchContent = finder.findRequiredViewAsType(source, R.id.tv_topic_search_content, "field 'etTopicSearchContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvImage = null;
    target.etTopicSearchContent = null;

    this.target = null;
  }
}
