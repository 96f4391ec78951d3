// Stand-in for chuangyuan.ycj.videolibrary.video.ManualPlayer: a player started by hand
// (startPlayer or the play button).
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;

import chuangyuan.ycj.videolibrary.source.OfficeDataSource;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class ManualPlayer extends ExoUserPlayer {
    public ManualPlayer(Activity activity, VideoPlayerView view) {
        super(activity, view);
    }

    public ManualPlayer(Activity activity, VideoPlayerView view, OfficeDataSource dataSource) {
        super(activity, view, dataSource);
    }
}
