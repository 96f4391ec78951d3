/*
 * Plays a single video full screen, taken from a PostsResourecBean passed in the launching Intent.
 * start() serializes the bean into the extras under videoUrlKey, and onCreate reads it back and
 * keeps its resource URL. initPlayer builds a ManualPlayer on the bound VideoPlayerView only when
 * that URL is non-empty. The lifecycle methods share the player and the saved position: onPause
 * records where playback is, onResume re-attaches the player, seeks back and restarts, and
 * onDestroy or the back key releases the player.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.listener.VideoWindowListener;
import chuangyuan.ycj.videolibrary.source.OfficeDataSource;
import chuangyuan.ycj.videolibrary.video.ManualPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.aversion3.find.model.PostsResourecBean;
import com.kp5000.Main.utils.StringUtils;

public class FindVideoPlayActivity extends BaseActivity {
    /**
     * The extra stored under this key holds the whole serializable bean, not a URL string.
     */
    public static String videoUrlKey = "video_URL";
    PostsResourecBean bean;
    /**
     * Playback position saved in onPause and restored in onResume; it starts at 0, so the first
     * onResume after onCreate plays from the beginning.
     */
    long position = 0;
    @BindView(R.id.exo_play_view)
    VideoPlayerView videoPlayerView;
    /**
     * Stays null when no URL was supplied, which is why every lifecycle method checks it before
     * use.
     */
    private ManualPlayer player;
    @BindView(R.id.rl_video_top_layout)
    RelativeLayout rlVideoTopLayout;
    @BindView(R.id.tv_video_top_more)
    ImageView tvVideoTopMore;
    private String videoUrl;

    @Override
    protected int getContentView() {
        return 0;
    }

    public static void start(Activity activity, PostsResourecBean bean) {
        Intent intent = new Intent(activity, FindVideoPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(videoUrlKey, bean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏顶部状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature and the fullscreen flags are set before super.onCreate and
        // setContentView, because requestWindowFeature has to run before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);
        // Binding has to happen before initPlayer, which reads videoPlayerView.
        ButterKnife.bind(this);
        // When the extra is absent, bean and videoUrl stay null and initPlayer does nothing; an
        // empty resource URL leaves videoUrl null in the same way.
        if (getValue4Intent(videoUrlKey) != null) {
            bean = (PostsResourecBean) getValue4Intent(videoUrlKey);
            if(StringUtils.isNotEmptyString(bean.getResourceUrl())){
                videoUrl = bean.getResourceUrl();
            }
        }
        initPlayer();
        // The top "more" button is hidden whether or not a video was loaded.
        this.tvVideoTopMore.setVisibility(View.GONE);
    }

    private void initPlayer() {
        if(StringUtils.isNotEmptyString(videoUrl)){
            player = new ManualPlayer(this, videoPlayerView,
                    new OfficeDataSource(this, null));
            player.setOnWindowListener(new VideoWindowListener() {
                @Override
                public void onCurrentIndex(int currentWindowIndex,
                                           int windowCount) {
                    Toast.makeText(getApplication(),
                            "" + currentWindowIndex+"windowCount:"+windowCount, Toast.LENGTH_SHORT).show();
                }
            });
            // The URI is set before startPlayer, and Glide loads a preview from the same URL into
            // the player view's preview image.
            player.setPlayUri(videoUrl);
            player.getVideoPlayerView().setShareMethodGone();
            Glide.with(this).load(videoUrl)
                    .fitCenter()
                    .into(videoPlayerView.getPreviewImage());
            player.startPlayer();
            // The info listener is attached after startPlayer and every callback is empty, so
            // errors and completion cause no reaction on this screen.
            player.setVideoInfoListener(new VideoInfoListener() {
                @Override
                public void onPlayStart() {
                }

                @Override
                public void onLoadingChanged() {
                }

                @Override
                public void onPlayerError(ExoPlaybackException e) {
                }

                @Override
                public void onPlayEnd() {
                }

                @Override
                public void isPlaying(boolean b) {
                }
            });
        }
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // The position is read before player.onPause so it records where playback stopped.
            position = player.getCurrentPosition();
            player.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
            // The shared VideoPlayerManager re-attaches the player to this screen's view, and then
            // the player seeks to the position saved in onPause and restarts.
            VideoPlayerManager.getInstance().switchTargetView(player, videoPlayerView, false);
            player.setPosition(position);
            player.startPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The screen finishes only when the manager's onBackPressed returns true; otherwise this
        // method does nothing and the activity stays open.
        if (VideoPlayerManager.getInstance().onBackPressed()) {
            if (player != null){
                player.onDestroy();
            }
            // finishAfterTransition runs a shared-element exit transition where the platform
            // supports one, and otherwise falls back to a plain finish.
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
