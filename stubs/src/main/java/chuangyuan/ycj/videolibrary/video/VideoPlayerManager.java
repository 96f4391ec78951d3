// Stand-in for chuangyuan.ycj.videolibrary.video.VideoPlayerManager: keeps the current player
// and passes it back presses and configuration changes.
package chuangyuan.ycj.videolibrary.video;

import android.content.res.Configuration;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();
    private ExoUserPlayer current;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    void setCurrentPlayer(ExoUserPlayer player) {
        current = player;
    }

    void clear(ExoUserPlayer player) {
        if (current == player) current = null;
    }

    public ExoUserPlayer getVideoPlayer() {
        return current;
    }

    /** Makes the player current (the one back presses and configuration changes go to). */
    public void switchTargetView(ExoUserPlayer player, VideoPlayerView target, boolean isPlay) {
        current = player;
        if (player != null && isPlay) player.startPlayer();
    }

    public boolean onBackPressed() {
        return current == null || current.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (current != null) current.onConfigurationChanged(newConfig);
    }

    public void onPause() {
        if (current != null) current.onPause();
    }

    public void onResume() {
        if (current != null) current.onResume();
    }

    public void onDestroy() {
        if (current != null) current.onDestroy();
    }
}
