// Stand-in for com.shuyu.gsyvideoplayer.listener.VideoAllCallBack: playback state reports.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /**
     * Empty defaults here; the library leaves these methods abstract.
     */
    default void onPrepared(String url, Object... objects) {
    }

    default void onAutoComplete(String url, Object... objects) {
    }

    default void onPlayError(String url, Object... objects) {
    }
}
