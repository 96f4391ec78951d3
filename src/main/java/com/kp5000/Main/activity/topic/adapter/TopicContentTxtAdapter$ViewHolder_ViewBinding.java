/*
 * Assigns the content holder's text view, image view and VideoPlayerView from the source view by
 * id, and clears them on unbind. All three lookups are required and typed, because every bound row
 * toggles the visibility of each of these views. unbind nulls the fields and the target, so a
 * second unbind throws IllegalStateException.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.kp5000.Main.R;

public class TopicContentTxtAdapter$ViewHolder_ViewBinding<T extends TopicContentTxtAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TopicContentTxtAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvTopicDetailsTxt = finder.findRequiredViewAsType(source, R.id.tv_Topic_details_txt, "field 'tvTopicDetailsTxt'", TextView.class);
    target.tvTopicDetailsImage = finder.findRequiredViewAsType(source, R.id.tv_Topic_details_image, "field 'tvTopicDetailsImage'", ImageView.class);
    target.playerView = finder.findRequiredViewAsType(source, R.id.vpv_topic_exo_play, "field 'playerView'", VideoPlayerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTopicDetailsTxt = null;
    target.tvTopicDetailsImage = null;
    target.playerView = null;

    this.target = null;
  }
}
