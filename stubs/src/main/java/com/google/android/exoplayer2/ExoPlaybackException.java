// Stand-in for com.google.android.exoplayer2.ExoPlaybackException: a playback failure as the
// video player stand-in (chuangyuan.ycj) reports it.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
