// Stand-in for com.shuyu.gsyvideoplayer.GSYVideoManager under its shrunk name c: r() is
// releaseAllVideos (stops the player that played last).
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class c_2 {
    private static StandardGSYVideoPlayer current;

    private c_2() {
    }

    public static void setCurrent(StandardGSYVideoPlayer player) {
        if (current != null && current != player) current.release();
        current = player;
    }

    public static void r() {
        if (current != null) current.release();
        current = null;
    }
}
