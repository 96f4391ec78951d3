/*
 * Fills and clears the three view fields of MainDetailedActivity. The constructor looks up each
 * view by id and type through the Finder. unbind nulls those fields and drops the target, so a
 * second unbind throws IllegalStateException.
 */
package com.kp5000.Main.activity.videoPlay;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.kp5000.Main.R;

public class MainDetailedActivity_ViewBinding<T extends MainDetailedActivity> implements Unbinder {
  protected T target;

  public MainDetailedActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails when the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.videoPlayerView = finder.findRequiredViewAsType(source, R.id.exo_play_view, "field 'videoPlayerView'", VideoPlayerView.class);
    target.tvVideoTopMore = finder.findRequiredViewAsType(source, R.id.tv_video_top_more, "field 'tvVideoTopMore'", ImageView.class);
    target.rlVideoTopLayout = finder.findRequiredViewAsType(source, R.id.rl_video_top_layout, "field 'rlVideoTopLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoPlayerView = null;
    target.tvVideoTopMore = null;
    target.rlVideoTopLayout = null;

    this.target = null;
  }
}
