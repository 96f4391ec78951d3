// Stand-in for chuangyuan.ycj.videolibrary.video.ExoUserPlayer: plays one URI or path in a
// VideoPlayerView through android.media.MediaPlayer and reports start, loading, end, errors and
// play/pause to the VideoInfoListener.
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlaybackException;

import chuangyuan.ycj.videolibrary.listener.ExoPlayerViewListener;
import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.listener.VideoWindowListener;
import chuangyuan.ycj.videolibrary.source.OfficeDataSource;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class ExoUserPlayer {
    protected final Activity activity;
    protected final VideoPlayerView videoPlayerView;
    private MediaPlayer mediaPlayer;
    private String uri;
    private long position;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean fullScreen;
    private SurfaceHolder holder;
    private VideoInfoListener videoInfoListener;
    private VideoWindowListener windowListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateView();
            if (isPlaying()) handler.postDelayed(this, 500);
        }
    };

    public ExoUserPlayer(Activity activity, VideoPlayerView view) {
        this(activity, view, null);
    }

    public ExoUserPlayer(Activity activity, VideoPlayerView view, OfficeDataSource dataSource) {
        this.activity = activity;
        this.videoPlayerView = view;
        view.setPlay(this);
        view.getSurfaceView().getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                holder = h;
                if (mediaPlayer != null) mediaPlayer.setDisplay(h);
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                holder = null;
                if (mediaPlayer != null) mediaPlayer.setDisplay(null);
            }
        });
        VideoPlayerManager.getInstance().setCurrentPlayer(this);
    }

    public void setPlayUri(String uri) {
        this.uri = uri;
        release();
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        videoInfoListener = listener;
    }

    public void setOnWindowListener(VideoWindowListener listener) {
        windowListener = listener;
    }

    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    public ExoPlayerViewListener getPlayerViewListener() {
        return this::exitFullScreen;
    }

    /** Prepares the media (if needed) and plays it. */
    public void startPlayer() {
        playWhenReady = true;
        if (mediaPlayer == null) {
            prepare();
        } else if (prepared) {
            mediaPlayer.start();
            onPlaying(true);
        }
    }

    private void prepare() {
        if (uri == null) return;
        // The library's player is built on ExoPlayer, but this stub plays through
        // android.media.MediaPlayer, so supported formats, buffering and error codes follow
        // MediaPlayer here.
        mediaPlayer = new MediaPlayer();
        prepared = false;
        if (videoInfoListener != null) videoInfoListener.onLoadingChanged();
        try {
            mediaPlayer.setDataSource(activity, Uri.parse(uri));
            if (holder != null) mediaPlayer.setDisplay(holder);
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                if (position > 0) mp.seekTo((int) position);
                // This stub always reports item 0 of a one-item list, because it plays only the
                // single URI given to setPlayUri and keeps no play list, unlike the library's
                // player, which can hold several items.
                if (windowListener != null) windowListener.onCurrentIndex(0, 1);
                if (playWhenReady) {
                    mp.start();
                    videoPlayerView.hidePreview();
                    if (videoInfoListener != null) videoInfoListener.onPlayStart();
                    onPlaying(true);
                }
                updateView();
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                position = 0;
                onPlaying(false);
                if (videoInfoListener != null) videoInfoListener.onPlayEnd();
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                fail(new RuntimeException("MediaPlayer error " + what + "/" + extra));
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        release();
        if (videoInfoListener != null) videoInfoListener.onPlayerError(new ExoPlaybackException(e.getMessage(), e));
    }

    private void onPlaying(boolean playing) {
        if (videoInfoListener != null) videoInfoListener.isPlaying(playing);
        handler.removeCallbacks(ticker);
        if (playing) handler.post(ticker);
        updateView();
    }

    private void updateView() {
        videoPlayerView.showState(isPlaying(), getCurrentPosition(),
                prepared && mediaPlayer != null ? mediaPlayer.getDuration() : 0);
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared && mediaPlayer != null ? mediaPlayer.getCurrentPosition() : position;
    }

    public void setPosition(long position) {
        this.position = position;
        if (prepared && mediaPlayer != null) mediaPlayer.seekTo((int) position);
    }

    /** Plays (true) or pauses (false). */
    public void setStartOrPause(boolean start) {
        if (start) {
            startPlayer();
        } else {
            playWhenReady = false;
            if (isPlaying()) {
                mediaPlayer.pause();
                onPlaying(false);
            }
        }
    }

    public void onPause() {
        if (mediaPlayer != null) position = getCurrentPosition();
        setStartOrPause(false);
    }

    public void onResume() {
        if (playWhenReady && mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            onPlaying(true);
        }
    }

    /** Stops and forgets the prepared media; with true also the position. */
    public void reset(boolean resetPosition) {
        release();
        if (resetPosition) position = 0;
    }

    public void onDestroy() {
        release();
        VideoPlayerManager.getInstance().clear(this);
    }

    private void release() {
        handler.removeCallbacks(ticker);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (RuntimeException ignored) {
            }
            mediaPlayer = null;
        }
        prepared = false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    private void exitFullScreen() {
        fullScreen = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** False while full screen (which it leaves); true when the activity may go back. */
    public boolean onBackPressed() {
        if (fullScreen) {
            exitFullScreen();
            return false;
        }
        return true;
    }
}
