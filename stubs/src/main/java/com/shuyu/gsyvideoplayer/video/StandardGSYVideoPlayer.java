// Stand-in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer: a video view over
// android.media.MediaPlayer with a thumbnail shown until playback starts, a back and a full
// screen button, and a tap to play or pause; reports to its VideoAllCallBack.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends RelativeLayout {
    private final SurfaceView surface;
    private final RelativeLayout thumbContainer;
    private View thumbImageView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final TextView state;
    private boolean touchWiget = true;
    private VideoAllCallBack callBack;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder holder;
    private String url;
    private boolean prepared;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surface = new SurfaceView(context);
        LayoutParams center = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(surface, center);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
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
        thumbContainer = new RelativeLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        LayoutParams topLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topLeft.addRule(ALIGN_PARENT_TOP);
        topLeft.addRule(ALIGN_PARENT_LEFT);
        addView(backButton, topLeft);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        LayoutParams bottomRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomRight.addRule(ALIGN_PARENT_BOTTOM);
        bottomRight.addRule(ALIGN_PARENT_RIGHT);
        addView(fullscreenButton, bottomRight);
        state = new TextView(context);
        state.setTextColor(Color.WHITE);
        state.setGravity(Gravity.CENTER);
        LayoutParams mid = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mid.addRule(CENTER_IN_PARENT);
        addView(state, mid);
        // Here touchWiget only turns this tap on or off; in the library it turns the drag gestures
        // for seeking, volume and brightness on or off.
        setOnClickListener(v -> {
            if (!touchWiget) return;
            if (mediaPlayer == null) startPlayLogic();
            else if (prepared && mediaPlayer.isPlaying()) onVideoPause();
            else onVideoResume();
        });
    }

    /** Sets the video to play (and the title, shown until playback starts). */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored here; in the library, true plays the video through its caching
        // proxy.
        release();
        this.url = url;
        // The title goes into the centre state text here and is replaced once loading starts; the
        // library shows it in a title bar.
        state.setText(title);
        return true;
    }

    public void startPlayLogic() {
        if (url == null) return;
        release();
        GSYVideoManager.setCurrent(this);
        // Each player here owns its own android MediaPlayer, unlike the library, which plays
        // through one player held by its manager.
        mediaPlayer = new MediaPlayer();
        state.setText("加载中...");
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            if (holder != null) mediaPlayer.setDisplay(holder);
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
                thumbContainer.setVisibility(GONE);
                state.setText("");
                if (callBack != null) callBack.onPrepared(url);
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                thumbContainer.setVisibility(VISIBLE);
                if (callBack != null) callBack.onAutoComplete(url);
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                playError();
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            playError();
        }
    }

    private void playError() {
        release();
        state.setText("播放失败");
        if (callBack != null) callBack.onPlayError(url);
    }

    public void onVideoPause() {
        if (prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void onVideoResume() {
        if (prepared && !mediaPlayer.isPlaying()) mediaPlayer.start();
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (RuntimeException ignored) {
            }
            mediaPlayer = null;
        }
        prepared = false;
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbImageView = view;
        if (view != null) thumbContainer.addView(view);
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public boolean isTouchWiget() {
        return touchWiget;
    }

    public void setTouchWiget(boolean touchWiget) {
        this.touchWiget = touchWiget;
    }

    public void setIsTouchWiget(boolean touchWiget) {
        this.touchWiget = touchWiget;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }
}
