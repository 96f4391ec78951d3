/*
 * Plays the video whose address arrives in the "playUrl" extra, with the top bar hidden. A
 * GestureVideoPlayer is created only when that address is non-empty. Every lifecycle callback
 * passes to it behind a null check, so with no address the screen stays empty and back behaves
 * normally.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import chuangyuan.ycj.videolibrary.source.OfficeDataSource;
import chuangyuan.ycj.videolibrary.video.GestureVideoPlayer;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.bar.StatusBarCompat;

public class VideoPlayerAct extends BaseActivity {
	@BindView(R.id.exo_play_view)
	VideoPlayerView videoPlayerView;
	GestureVideoPlayer videoPlayer;
	@BindView(R.id.tv_video_top_more)
	ImageView tvVideoTopMore;
	@BindView(R.id.rl_video_top_layout)
	RelativeLayout rlVideoTopLayout;
	String playUrl;
	@Override
	public void setMyStatusBar() {
		StatusBarCompat.setStatusBar(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myStatusBar = true;
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		rlVideoTopLayout.setVisibility(View.GONE);
		playUrl = getIntent().getStringExtra("playUrl");
		LogUtils.logHelpInfo("playUrl:"+ playUrl);
		initPlayer();
	}
	/***********************初始化播放器**************************/
	private void initPlayer(){
		if(StringUtils.isNotEmptyString(playUrl)){
			// The player is built on the bound VideoPlayerView with an OfficeDataSource; its share
			// action is hidden before the address is set and playback starts.
			videoPlayer =new GestureVideoPlayer(this,videoPlayerView,new OfficeDataSource(this,null));
			videoPlayer.getVideoPlayerView().setShareMethodGone();
			videoPlayer.setPlayUri(playUrl);
			//开始播放器
			videoPlayer.startPlayer();
		}
	}

	@Override
	protected int getContentView() {
		// The layout id passed to the base class; ButterKnife.bind in onCreate looks its views up
		// after super.onCreate returns.
		return R.layout.video_play;
	}
	@Override
	protected void onPause() {
		if (videoPlayer != null) {
			videoPlayer.onPause();
		}
		super.onPause();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (videoPlayer != null) {
			videoPlayer.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onResume() {
		if (videoPlayer != null) {
			videoPlayer.onResume();
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		if (videoPlayer != null) {
			videoPlayer.onDestroy();
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Leaves the screen when there is no player or the player's onBackPressed returns true; on
		// false the player has taken the press.
		if(videoPlayer == null || videoPlayer.onBackPressed()){
			super.onBackPressed();
		}
	}
}
