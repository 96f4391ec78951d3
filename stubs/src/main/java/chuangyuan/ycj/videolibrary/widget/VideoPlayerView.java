// Stand-in for chuangyuan.ycj.videolibrary.widget.VideoPlayerView: the video surface with a
// preview image over it, a back and a share button, and a control bar (play/pause and time) that
// a tap on the video shows or hides (reported to the VisibilityListener).
package chuangyuan.ycj.videolibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlaybackControlView;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;

public class VideoPlayerView extends FrameLayout {
    private final SurfaceView surface;
    private final ImageView preview;
    private final LinearLayout controller;
    private final TextView playButton;
    private final TextView timeText;
    private final TextView backButton;
    private final TextView shareButton;
    private PlaybackControlView.VisibilityListener visibilityListener;
    private IshareMethod shareMethod;
    private View[] linkedViews = new View[0];
    private ExoUserPlayer player;

    public interface IshareMethod {
        void callBackShareMethod();
    }

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backButton = text("返回");
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        shareButton = text("分享");
        shareButton.setOnClickListener(v -> {
            if (shareMethod != null) shareMethod.callBackShareMethod();
        });
        addView(shareButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        controller = new LinearLayout(context);
        controller.setBackgroundColor(0x66000000);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        playButton = text("播放");
        playButton.setOnClickListener(v -> {
            if (player != null) player.setStartOrPause(!player.isPlaying());
        });
        timeText = text("");
        controller.addView(playButton);
        controller.addView(timeText);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        backButton.setOnClickListener(v -> {
            if (getContext() instanceof android.app.Activity) ((android.app.Activity) getContext()).onBackPressed();
        });
        setOnClickListener(v -> setControllerVisible(controller.getVisibility() != VISIBLE));
    }

    private TextView text(String s) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(Color.WHITE);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    public void setControllerVisible(boolean visible) {
        int v = visible ? VISIBLE : GONE;
        controller.setVisibility(v);
        for (View linked : linkedViews) {
            if (linked != null) linked.setVisibility(v);
        }
        if (visibilityListener != null) visibilityListener.onVisibilityChange(v);
    }

    public SurfaceView getSurfaceView() {
        return surface;
    }

    public void setPlay(ExoUserPlayer player) {
        this.player = player;
    }

    public ExoUserPlayer getPlay() {
        return player;
    }

    /** Shows the playing state and the position / length as mm:ss. */
    public void showState(boolean playing, long positionMs, long durationMs) {
        playButton.setText(playing ? "暂停" : "播放");
        timeText.setText(format(positionMs) + " / " + format(durationMs));
    }

    private static String format(long ms) {
        long s = Math.max(0, ms) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public ImageView getPreviewImage() {
        return preview;
    }

    public void setPreviewImage(int resId) {
        preview.setImageResource(resId);
    }

    public void setPreviewImageUrl(String url) {
        Glide.with(getContext()).load(url).into(preview);
    }

    public void hidePreview() {
        preview.setVisibility(GONE);
    }

    public void setShareMethod(IshareMethod method) {
        shareMethod = method;
        shareButton.setVisibility(VISIBLE);
    }

    public void setShareMethodGone() {
        shareButton.setVisibility(GONE);
    }

    public void setHideBackView() {
        backButton.setVisibility(GONE);
    }

    public void setVideoTimeCount(String time) {
        timeText.setText(time);
    }

    /** Views shown and hidden together with the control bar. */
    public void setView44Gone(View... views) {
        linkedViews = views;
    }

    public int getControllerViewVisble() {
        return controller.getVisibility();
    }

    public void setOnControlViewVisib(PlaybackControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }
}
