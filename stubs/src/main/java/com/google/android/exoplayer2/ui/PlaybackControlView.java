// Stand-in for com.google.android.exoplayer2.ui.PlaybackControlView: only its VisibilityListener,
// told when the video player stand-in's controls show or hide.
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {
    private PlaybackControlView() {
    }

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
