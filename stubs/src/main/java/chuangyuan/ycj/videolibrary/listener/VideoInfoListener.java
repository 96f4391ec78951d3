// Stand-in for chuangyuan.ycj.videolibrary.listener.VideoInfoListener: playback state reports.
package chuangyuan.ycj.videolibrary.listener;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface VideoInfoListener {
    default void onPlayStart() {
    }

    default void onLoadingChanged() {
    }

    default void onPlayerError(ExoPlaybackException e) {
    }

    default void onPlayEnd() {
    }

    default void isPlaying(boolean playWhenReady) {
    }
}
