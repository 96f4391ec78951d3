// Stand-in for chuangyuan.ycj.videolibrary.video.GestureVideoPlayer: the player (the stand-in
// takes no seek/volume gestures).
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;

import chuangyuan.ycj.videolibrary.source.OfficeDataSource;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class GestureVideoPlayer extends ExoUserPlayer {
    public GestureVideoPlayer(Activity activity, VideoPlayerView view, OfficeDataSource dataSource) {
        super(activity, view, dataSource);
    }
}
