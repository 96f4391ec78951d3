/*
 * Adds a list form to the player's URL-based setUp: the list is copied into sources, and only the
 * first model's URL is handed to the player.
 */
package com.telnodor.shuke.help.view.wight.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.telnodor.shuke.help.bean.model.SwitchVideoModel;

import java.util.ArrayList;
import java.util.List;

/** The help video player: takes its sources as a list and plays the first one. */
public class SampleVideo extends StandardGSYVideoPlayer {
    /**
     * Cleared and refilled on each call, so it holds only the last list passed in.
     */
    private final List<SwitchVideoModel> sources = new ArrayList<>();

    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setUp(List<SwitchVideoModel> models, boolean cacheWithPlay, String title) {
        sources.clear();
        sources.addAll(models);
        // An empty list returns false without calling the player's setUp, and sources is left
        // empty.
        if (sources.isEmpty()) {
            return false;
        }
        return setUp(sources.get(0).getUrl(), cacheWithPlay, title);
    }
}
