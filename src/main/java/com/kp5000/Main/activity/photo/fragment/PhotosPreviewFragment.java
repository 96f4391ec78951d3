/*
 * Shows one entry of a preview pager, either as a video played by a ManualPlayer or as a zoomable
 * image. The entry comes from the argument bundle set by newInstance, and the click listeners come
 * from the listener constructor. Images load in two passes: a 300x300 thumbnail first, then a
 * screen-sized image that replaces it. When a player exists, the lifecycle hooks forward to it and
 * pause it when the page is hidden or the activity pauses. onDestroy releases the player and
 * recycles the image view.
 */
package com.kp5000.Main.activity.photo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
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
import com.kp5000.Main.activity.photo.model.PhotoListBean;
import com.kp5000.Main.leancloud.AVIMImage;
import com.kp5000.Main.utils.StringUtils;

public class PhotosPreviewFragment extends Fragment
{
    /**
     * The inflated layout and the three child views are kept across view re-creation, so
     * onCreateView inflates only once per fragment instance.
     */
    View rootView;
    SubsamplingScaleImageView imagePreview;
    ProgressBar progressBar;

    VideoPlayerView videoPlayerView;

    /**
     * These three listeners are set only by the listener constructor. After the no-argument
     * constructor they stay null, and the views receive null listeners.
     */
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;

    /**
     * Created only for video entries, in setupPlayer, so every lifecycle hook checks it for null
     * before use.
     */
    ManualPlayer player;
    private PlaybackControlView.VisibilityListener visibilityListener;

    public static PhotosPreviewFragment newInstance(PhotoListBean.DateList photos, View.OnLongClickListener longClickListener,
                                                    PlaybackControlView.VisibilityListener visibilityListener, View.OnClickListener clickListener)
    {

        PhotosPreviewFragment fragment = new PhotosPreviewFragment(longClickListener, visibilityListener, clickListener);
        Bundle bundle = new Bundle();
        // Stored under "photoImages", the same key onCreateView reads back. This relies on
        // DateList being Serializable.
        bundle.putSerializable("photoImages", photos);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set in onAttach. It is used for Glide, for display metrics, and as the Activity cast that
     * ManualPlayer requires.
     */
    private Context context;

    public PhotosPreviewFragment() {
    }

    @SuppressLint("ValidFragment")
    public PhotosPreviewFragment(View.OnLongClickListener longClickListener, PlaybackControlView.VisibilityListener visibilityListener,
                                 View.OnClickListener clickListener) {
        this.longClickListener = longClickListener;
        this.visibilityListener = visibilityListener;
        this.clickListener = clickListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 图片页面没有播放器
        if (player != null) {
            // Forwarded to the player before the fragment's own handling.
            player.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when the pager changes which page is current. Only hiding pauses the player;
        // becoming visible does not start it.
        if (player != null && !isVisibleToUser) {
            // ViewPager 移动后,暂停视频播放。
            player.setStartOrPause(false);
        }
    }

    @Override
    public void onPause() {
        // 当activity onPause 时候,暂停视频播放
        if (player != null) {
            player.setStartOrPause(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (player != null) {
            // The player is resumed first, so the isPlaying check that follows sees its state
            // after the resume.
            player.onResume();
            if (!player.isPlaying() && getUserVisibleHint()) {
                // 如果没有播放并且时当前页面,就显示出来.
                player.onPause();
            }
            Log.e("tag", "onResume: ");
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.onDestroy();
        }
        // Recycling frees the image view's decoded bitmap.
        imagePreview.recycle();
        super.onDestroy();
    }

    /**
     * Uses resourceUrl when it is non-empty and falls back to imgUrl. For example, with an empty
     * resourceUrl and imgUrl "a.mp4", both the preview image and the play URI become "a.mp4". Any
     * earlier player is destroyed before a new one is built, so only one is held at a time.
     */
    private void setupPlayer(PhotoListBean.DateList list) {
        videoPlayerView.setOnControlViewVisib(visibilityListener);
        String url;
        if (StringUtils.isNotEmptyString(list.resourceUrl)) {
            url = list.resourceUrl;
        } else {
            url = list.imgUrl;
        }
        videoPlayerView.setOnControlViewVisib(visibilityListener);
        if (player != null) {
            player.onDestroy();
        }
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        player = new ManualPlayer((Activity) context, videoPlayerView);
        // Resets the new player before the share button is hidden and the preview and URI are set.
        player.reset(true);
        player.getVideoPlayerView().setShareMethodGone();

        player.getVideoPlayerView().setPreviewImageUrl(url);
        player.setPlayUri(url);
        // Only onPlayStart does anything; the other four callbacks are left empty.
        player.setVideoInfoListener(new VideoInfoListener() {
            @Override
            public void isPlaying(boolean playbackState) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPlayEnd() {

            }

            @Override
            public void onLoadingChanged() {

            }

            @Override
            public void onPlayStart() {
                // 开始播放时候,主动调用显示bar
                if (videoPlayerView.getControllerViewVisble() == View.GONE) {
                    // The bars are shown only when the host is a PhotosPreviewActivity. Any other
                    // host just skips this.
                    if(context instanceof PhotosPreviewActivity){
                        ((PhotosPreviewActivity) context).showBars();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept in rootView and reused when this fragment's view is re-created.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.photos_image_preview, container, false);
            imagePreview = (SubsamplingScaleImageView) rootView.findViewById(R.id.photos_preview_image);
            progressBar = (ProgressBar) rootView.findViewById(R.id.photos_preview_ProgressBar);
            videoPlayerView = (VideoPlayerView) rootView.findViewById(R.id.photos_nvpVideo);
            // The cached root view is stored as the container's tag.
            container.setTag(rootView);

        } else
        {
            // A view can have only one parent. The cached view is detached from its old parent so
            // the pager can add it again without Android throwing IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Applied on every call, including when the view is reused.
        imagePreview.setOnLongClickListener(longClickListener);

        Bundle bundle = getArguments();
        final PhotoListBean.DateList list = (PhotoListBean.DateList) bundle.getSerializable("photoImages");
        if (list != null) {
            // For video the image view and the spinner are hidden and the player view takes over.
            if (list.resourceType  == 2) {
                // 视频
                imagePreview.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                videoPlayerView.setVisibility(View.VISIBLE);
                setupPlayer(list);

            } else {
                // 图片
                imagePreview.setVisibility(View.VISIBLE);
                videoPlayerView.setVisibility(View.GONE);
                imagePreview.setOnClickListener(clickListener);
                // The first pass requests a 300x300 bitmap from a thumbnail URL built from imgUrl
                // with 300, 300 and 80. It skips the memory cache but keeps every variant on disk.
                Glide.with(context).asBitmap().load(AVIMImage.getOssThumbnailUrl(list.imgUrl, 300, 300, 80))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>(300, 300) {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                // The spinner shows while the thumbnail loads.
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // Skipped if the fragment has been detached or hidden in the
                                // meantime, so views that are no longer shown are not touched.
                                if (!isAdded() || !isVisible()) return;
                                progressBar.setVisibility(View.GONE);
                                imagePreview.setImage(ImageSource.resource(R.drawable.ic_picture_loadfailed));
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                // The thumbnail is shown at once, then a second request starts for
                                // an image the size of the screen.
                                imagePreview.setImage(ImageSource.bitmap(resource));
                                Glide.with(context).asBitmap().load(AVIMImage.getOssThumbnailUrl(list.imgUrl,
                                        context.getResources().getDisplayMetrics().widthPixels,
                                        context.getResources().getDisplayMetrics().heightPixels,
                                        100))
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(new SimpleTarget<Bitmap>(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) {

                                            @Override
                                            public void onLoadStarted(Drawable placeholder) {
                                            }

                                            @Override
                                            public void onLoadFailed(Drawable errorDrawable) {
                                                // If the full image fails, only the spinner is
                                                // hidden and the thumbnail stays in place.
                                                progressBar.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                                // Replaces the thumbnail with the full image in the
                                                // same view.
                                                imagePreview.setImage(ImageSource.bitmap(resource));
                                            }
                                        });
                                // The spinner is hidden as soon as the thumbnail is shown, without
                                // waiting for the full-size load to finish.
                                progressBar.setVisibility(View.GONE);
                            }
                        });

            }
        }

        return rootView;
    }
}
