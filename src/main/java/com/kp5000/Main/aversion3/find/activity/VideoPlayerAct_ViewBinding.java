/*
 * Fills VideoPlayerAct's three bound view fields with required, typed lookups, so binding fails if
 * the layout lacks any id. unbind sets them back to null and throws if it is called twice.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.kp5000.Main.R;

public class VideoPlayerAct_ViewBinding<T extends VideoPlayerAct>
        implements Unbinder {
    protected T target;

    public VideoPlayerAct_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.videoPlayerView = finder.findRequiredViewAsType(source, R.id.exo_play_view, "field 'videoPlayerView'", VideoPlayerView.class);
        target.tvVideoTopMore = finder.findRequiredViewAsType(source, R.id.tv_video_top_more, "field 'tvVideoTopMore'", ImageView.class);
        target.rlVideoTopLayout = finder.findRequiredViewAsType(source, R.id.rl_video_top_layout, "field 'rlVideoTopLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling the fields releases the views held by the activity.
        target.videoPlayerView = null;
        target.tvVideoTopMore = null;
        target.rlVideoTopLayout = null;

        this.target = null;
    }
}
