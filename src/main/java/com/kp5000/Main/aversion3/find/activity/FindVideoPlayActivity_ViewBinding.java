/*
 * Looks up three views of FindVideoPlayActivity by resource id and assigns them to its fields, so
 * a missing id or a wrong type fails at bind time. unbind clears those fields and the target, and
 * a second unbind throws.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.kp5000.Main.R;

public class FindVideoPlayActivity_ViewBinding<T extends FindVideoPlayActivity> implements Unbinder {
  protected T target;

  public FindVideoPlayActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.videoPlayerView = finder.findRequiredViewAsType(source, R.id.exo_play_view, "field 'videoPlayerView'", VideoPlayerView.class);
    target.tvVideoTopMore = finder.findRequiredViewAsType(source, R.id.tv_video_top_more, "field 'tvVideoTopMore'", ImageView.class);
    target.rlVideoTopLayout = finder.findRequiredViewAsType(source, R.id.rl_video_top_layout, "field 'rlVideoTopLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoPlayerView = null;
    target.tvVideoTopMore = null;
    target.rlVideoTopLayout = null;

    this.target = null;
  }
}
