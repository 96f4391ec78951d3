/*
 * Shows one media item. A video plays through a ManualPlayer bound to the layout's
 * VideoPlayerView. An image is loaded with Glide into a SubsamplingScaleImageView, first as a
 * 300x300 thumbnail and then at full size. newInstance puts the item into the arguments and the
 * three listeners into fields, and onCreateView reads the item and picks the branch by its type.
 * The lifecycle and visibility hooks pause the player when the page is hidden or paused, and
 * onDestroy releases both the player and the image view.
 */
package com.kp5000.Main.aversion3.find.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.video.ManualPlayer;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.photo.PhotosPreviewActivity;
import com.kp5000.Main.aversion3.find.model.PostsResourecBean;
import com.kp5000.Main.leancloud.AVIMImage;

/**
 * 图片浏览界面，图片用SubsamplingScaleImageView显示，视频用播放器播放
 */
public class FindPhotosPreviewFragment extends Fragment {
    /**
     * rootView is kept between onCreateView calls. When it already exists, it is reused after
     * being detached from its old parent.
     */
    View rootView;
    /**
     * Assigned only in onCreateView; onDestroy calls recycle on it without a null check, so the
     * view must have been created before the fragment is destroyed.
     */
    SubsamplingScaleImageView imageView;
    ProgressBar progressBar;
    private View.OnLongClickListener longClickListener;
    VideoPlayerView videoView;
    /**
     * Null until a video item is shown; every lifecycle hook checks it first, and initPlayer
     * destroys the previous player before replacing it.
     */
    ManualPlayer player;
    private View.OnClickListener clickListener;
    private PlaybackControlView.VisibilityListener visibilityListener;
    /**
     * The host context stored in onAttach; initPlayer casts it to Activity, and both Glide loads
     * use it.
     */
    private Context context;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * An instance built with this constructor has all three listeners null, because they are kept
     * only in fields and not in the arguments.
     */
    public FindPhotosPreviewFragment() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pauses playback as soon as the page stops being user-visible; becoming visible again does
     * not restart playback here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (player != null && !isVisibleToUser) {
            player.setStartOrPause(false);
        }
    }

    @Override
    public void onPause() {
        if (player != null) {
            // 停止播放
            player.setStartOrPause(false);
        }
        super.onPause();
    }

    /**
     * player.onResume() runs first; if the player then still is not playing while this page is
     * user-visible, player.onPause() is called as well.
     */
    @Override
    public void onResume() {
        if (player != null) {
            player.onResume();
            // 判断是否需要停止播放
            if (!player.isPlaying() && this.getUserVisibleHint()) {
                // 停止播放
                player.onPause();
            }
        }
        super.onResume();
    }


    @Override
    public void onDestroy() {
        if (player != null) {
            player.onDestroy();
        }
        // recycle frees the bitmap held by the scale image view.
        imageView.recycle();
        super.onDestroy();
    }

    /**
     * Stores the long-click, control-visibility and click listeners; newInstance is the method
     * that supplies them.
     */
    @SuppressLint("ValidFragment")
    public FindPhotosPreviewFragment(View.OnLongClickListener longClickListener,PlaybackControlView.VisibilityListener visibilityListener, View.OnClickListener clickListener) {
        this.longClickListener = longClickListener;
        this.visibilityListener = visibilityListener;
        this.clickListener = clickListener;
    }

    public static FindPhotosPreviewFragment newInstance(PostsResourecBean photoImages, View.OnLongClickListener longClickListener,PlaybackControlView.VisibilityListener visibilityListener, View.OnClickListener clickListener) {
        FindPhotosPreviewFragment fragment = new FindPhotosPreviewFragment(longClickListener,visibilityListener, clickListener);
        Bundle args = new Bundle();
        // Only the item goes into the arguments, so the item must survive as a Serializable; the
        // listeners do not.
        args.putSerializable("photoImages", photoImages);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs each time onCreateView shows a video item, so a reused root view gets a fresh player
     * bound to the same VideoPlayerView.
     */
    private void initPlayer(PostsResourecBean photoImages) {
        videoView.setOnControlViewVisib(visibilityListener);
        String uri = photoImages.getResourceUrl();
        videoView.setOnControlViewVisib(visibilityListener);
        // Any previous player is destroyed first, so only one ManualPlayer drives videoView at a
        // time.
        if (player != null) {
            player.onDestroy();
        }
        // The host context must be an Activity, or this cast fails.
        player = new ManualPlayer(((Activity)context), videoView);
        player.reset(true);
        player.getVideoPlayerView().setShareMethodGone();
        // The same URI serves as both the preview image and the play source.
        player.getVideoPlayerView().setPreviewImageUrl(uri);
        player.setPlayUri(uri);
        player.setVideoInfoListener(new VideoInfoListener() {
            @Override
            public void onPlayStart() {
                // When playback starts with the controller hidden and the host is
                // PhotosPreviewActivity, the host's bars are shown; other hosts get nothing.
                if(videoView.getControllerViewVisble() == View.GONE){
                    if(context instanceof PhotosPreviewActivity){
                        ((PhotosPreviewActivity)context).showBars();
                    }
                }
            }

            @Override
            public void onLoadingChanged() {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPlayEnd() {

            }

            @Override
            public void isPlaying(boolean playWhenReady) {

            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout and looks up the views; later calls reuse them, first
        // detaching rootView from its old parent so it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.photos_image_preview, container, false);
            imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.photos_preview_image);
            progressBar = (ProgressBar) rootView.findViewById(R.id.photos_preview_ProgressBar);
            videoView = (VideoPlayerView) rootView.findViewById(R.id.photos_nvpVideo);
            // The container's tag also holds the inflated root; the reuse below reads rootView.
            container.setTag(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Listeners and content are applied again on every call, including when rootView is
        // reused.
        imageView.setOnLongClickListener(longClickListener);
        final PostsResourecBean photoImages = (PostsResourecBean) getArguments().getSerializable("photoImages");
        if (photoImages != null) {
            // Type 2 selects video, and any other type is treated as an image; if the item is
            // null, the views keep their earlier visibility.
            if (photoImages.getType() == 2) {  //视频播放
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                initPlayer(photoImages);
            } else {  //图展示
                imageView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                imageView.setOnClickListener(clickListener);
                // The thumbnail skips the memory cache but is stored on disk with
                // DiskCacheStrategy.ALL, so a repeat view reads it from disk.
                Glide.with(context).asBitmap().load(AVIMImage.getOssThumbnailUrl(photoImages.getResourceUrl(),300,300,80)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>(300, 300) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(Bitmap thumbnail, Transition<? super Bitmap> glideAnimation) {
                        // The thumbnail is shown first and then the full-size load starts. Each
                        // target size falls back to 1440 or 6000 when it is not positive, so
                        // imgWidth 0 and imgHeight 800 request a 1440x800 target.
                        imageView.setImage(ImageSource.bitmap(thumbnail));
                        Glide.with(context).asBitmap().load(photoImages.getResourceUrl())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>
                                (   photoImages.getImgWidth() > 0 ?photoImages.getImgWidth():1440,
                                        photoImages.getImgHeight() > 0 ?photoImages.getImgHeight():6000) {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                // The full image replaces the thumbnail in the same view.
                                imageView.setImage(ImageSource.bitmap(resource));
                            }

                            // If the full-size load fails, the thumbnail stays on screen.
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        // The spinner is hidden as soon as the thumbnail is shown, before the
                        // full-size load finishes.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // The fallback image is shown only while the fragment is added and
                        // visible; otherwise the spinner and the image stay as they were.
                        if (isAdded() && isVisible()) { // 判断 fragment 是否已经被加入到 activity 且可见
                            progressBar.setVisibility(View.GONE);
                            imageView.setImage(ImageSource.resource(R.drawable.ic_picture_loadfailed));
                        }
                    }
                });
            }
        }
        return rootView;
    }
}
