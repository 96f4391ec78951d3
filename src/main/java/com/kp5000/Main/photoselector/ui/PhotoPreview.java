/*
 * Shows one photo in a zoomable view and picks a load path from the model: a two-stage network
 * load for life-drip photos, a thumbnail-then-larger network load for other paths containing
 * "http", or a single load from a local file. In the network paths a small preview goes into the
 * plain image view first. The larger bitmap then replaces it in the zoomable view and the preview
 * is hidden. A progress bar shows while the larger copy loads, and a failure shows a fixed
 * placeholder drawable. Loaded bitmaps or the local file are scanned for a QR code on a background
 * thread, which fills result and isQR. Clicks and long presses on the zoomable view are forwarded
 * to listeners set by the caller.
 */
package com.kp5000.Main.photoselector.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.R;
import com.kp5000.Main.photoselector.util.DecodeImage;
import com.example.picture.view.photoview.TouchImageView;
import com.kp5000.Main.leancloud.AVIMImage;
import com.kp5000.Main.utils.StringUtils;
import com.base.library.util.LogUtils;

/**
 * 图片预览
 */
public class PhotoPreview extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Holds the text decoded from the displayed image; it stays null or empty until a background
     * decode finds a code. It is written from a worker thread.
     */
    public volatile String result;
    /**
     * Set on the worker thread: true when the decoded text is non-empty, false otherwise. It stays
     * false until a decode finishes, so a reader checking right after a load may still see false.
     */
    public volatile boolean isQR = false;
    private ProgressBar progressBar;
    private TouchImageView touchImageView;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private ImageView imageView;
    /**
     * Original path of the last network load. Local loads leave it unchanged, so it stays null if
     * only local photos were shown.
     */
    private String path;

    /**
     * Null when the view is built from a non-Activity context; loadPhoto then skips the life-image
     * branch.
     */
    private Activity activity;

    public PhotoPreview(Context context) {
        super(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // With attachToRoot set to true, the layout's views become children of this LinearLayout,
        // which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_photopreview, this, true);

        progressBar = (ProgressBar) findViewById(R.id.pb_loading_vpp);
        touchImageView = (TouchImageView) findViewById(R.id.iv_content_vpp);
        imageView = (ImageView) findViewById(R.id.iv_preview);

        // Making the zoomable view clickable routes its clicks and long presses to this class,
        // which forwards them to the caller's listeners.
        touchImageView.setLongClickable(true);
        touchImageView.setClickable(true);
        touchImageView.setOnClickListener(this);
        touchImageView.setOnLongClickListener(this);

    }

    /**
     * May return null or empty while the background decode is still running, or when no code was
     * found.
     */
    public String getResult() {
        return result;
    }

    public boolean getIsQR() {
        return isQR;
    }

    /**
     * 加载图片
     */
    public void loadPhoto(PhotoModel model) {

        // Life-drip photos need a non-null activity because every Glide call in that branch is
        // bound to it.
        if (model.isLifeDrip() && activity != null) {
            loadLifeImage(model);
            return;
        }

        // Any path containing "http" anywhere, such as an https URL, is treated as remote; a path
        // like /storage/x.jpg goes to the local loader.
        if (model.getOriginalPath().indexOf("http") > -1) {
            loadRemoteImage(model);
        } else {
            loadLocalImage(model);
        }
    }

    /**
     * Requests a copy scaled to fit 300 by 300 for the preview image. On success, a second load
     * fetches the original path into the zoomable view. If the preview fails, a single load
     * bounded by 1440 by 4096 is tried instead, so the photo can still appear without the preview.
     */
    public void loadLifeImage(final PhotoModel model) {

        // 先加载缩略图，成功后再加载原图
        String url = model.getOriginalPath() + "?x-oss-process=image/resize,m_lfit,h_300,w_300/quality,Q_90";

        // Stored in the field because the preview-failure callback builds its URL from it.
        path = model.getOriginalPath();

        LogUtils.logHelpInfo("loadLifeImage ");

        imageView.setVisibility(VISIBLE);
        Glide.with(activity).asBitmap().load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        progressBar.setVisibility(GONE);
                        imageView.setImageBitmap(resource);
                        // The target size falls back to 1440 by 6000 for a missing dimension; for
                        // example width 1080 and height 0 give a 1080 by 6000 target.
                        Glide.with(activity).asBitmap().load(model.getOriginalPath())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new SimpleTarget<Bitmap>(model.getWidth() > 0 ? model.getWidth() : 1440,
                                        (model.getHeight() > 0 ? model.getHeight() : 6000)) {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {

                                        progressBar.setVisibility(VISIBLE);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                        imageView.setVisibility(GONE);
                                        progressBar.setVisibility(GONE);
                                        touchImageView.setImageBitmap(resource);
                                        // The scan starts only after the bitmap is on screen, so
                                        // display never waits for decoding.
                                        decodeQrFromBitmap(resource);
                                        touchImageView.resetZoom();
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        imageView.setVisibility(GONE);

                                        touchImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture_loadfailed));
                                        progressBar.setVisibility(GONE);

                                    }
                                });
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                        imageView.setVisibility(VISIBLE);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        imageView.setVisibility(GONE);
                        // The URL asks for up to 1440 by 4096, but the target falls back to 720 by
                        // 1280 when the model has no size.
                        Glide.with(activity).asBitmap().load(path + "?x-oss-process=image/resize,m_lfit,h_4096,w_1440/quality,Q_100")
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new SimpleTarget<Bitmap>(model.getWidth() > 0 ? model.getWidth() : 720,
                                        (model.getHeight() > 0 ? model.getHeight() : 1280)) {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {

                                        progressBar.setVisibility(VISIBLE);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                        imageView.setVisibility(GONE);
                                        touchImageView.setImageBitmap(resource);
                                        decodeQrFromBitmap(resource);
                                        touchImageView.resetZoom();
                                        progressBar.setVisibility(GONE);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        imageView.setVisibility(GONE);
                                        touchImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture_loadfailed));
                                        progressBar.setVisibility(GONE);
                                    }
                                });
                    }
                });
    }

    /**
     * Starts a scan only while result is still null or empty, so once a code is found, later loads
     * into this view skip scanning. Otherwise each call starts a new thread that writes the fields
     * directly, without posting back to the UI thread.
     */
    private void decodeQrFromBitmap(final Bitmap bitmap) {
        if (StringUtils.isEmptyString(result)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    result = DecodeImage.decodeFromBitmap(bitmap);
                    if (StringUtils.isEmptyString(result)) {
                        isQR = false;
                    } else {
                        isQR = true;
                    }
                }
            }).start();
        }
    }

    /**
     * Same guard as the bitmap variant, but it reads the file path itself, so it can run before
     * Glide has produced a bitmap.
     */
    private void decodeQrFromPath(final String imagePath) {
        if (StringUtils.isEmptyString(result)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    result = DecodeImage.decodeFromPath(imagePath);
                    if (StringUtils.isEmptyString(result)) {
                        isQR = false;
                    } else {
                        isQR = true;
                    }
                }
            }).start();
        }
    }

    /**
     * Loads a square thumbnail sized by model.getLength() into the preview image. A second
     * thumbnail sized to the model's width and height then goes into the zoomable view. If the
     * first thumbnail fails, the unmodified path is loaded directly, and that branch runs no QR
     * scan.
     */
    public void loadRemoteImage(final PhotoModel model) {

        path = model.getOriginalPath();
        String url = AVIMImage.getOssThumbnailUrl(path, model.getLength(), model.getLength(), 90);

        imageView.setVisibility(VISIBLE);

        Glide.with(activity).asBitmap().load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        progressBar.setVisibility(GONE);
                        imageView.setImageBitmap(resource);

                        // The same fallback sizes feed both the URL and the target: width 0 and
                        // height 900 request and decode 720 by 900.
                        Glide.with(activity).asBitmap().load(AVIMImage.getOssThumbnailUrl(path, model.getWidth() > 0 ? model.getWidth() : 720,
                                (model.getHeight() > 0 ? model.getHeight() : 1280), 90))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new SimpleTarget<Bitmap>(model.getWidth() > 0 ? model.getWidth() : 720,
                                        (model.getHeight() > 0 ? model.getHeight() : 1280)) {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {

                                        progressBar.setVisibility(VISIBLE);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                        imageView.setVisibility(GONE);
                                        touchImageView.setImageBitmap(resource);
                                        decodeQrFromBitmap(resource);
                                        touchImageView.resetZoom();
                                        progressBar.setVisibility(GONE);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        touchImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture_loadfailed));

                                        progressBar.setVisibility(GONE);
                                    }
                                });
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                        imageView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        imageView.setVisibility(GONE);

                        // Loads the plain path with no resize parameters, decoded to the model
                        // size or 720 by 1280.
                        Glide.with(activity).asBitmap()
                                .load(path)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new SimpleTarget<Bitmap>(model.getWidth() > 0 ? model.getWidth() : 720,
                                        (model.getHeight() > 0 ? model.getHeight() : 1280)) {
                                    @Override
                                    public void onLoadStarted(Drawable placeholder) {
                                        progressBar.setVisibility(VISIBLE);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                        imageView.setVisibility(GONE);
                                        touchImageView.setImageBitmap(resource);
                                        touchImageView.resetZoom();
                                        progressBar.setVisibility(GONE);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        touchImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture_loadfailed));
                                        progressBar.setVisibility(GONE);
                                    }
                                });
                    }
                });
    }

    public void loadLocalImage(PhotoModel model) {
        String originalPath = model.getOriginalPath();
        decodeQrFromPath(originalPath);
        Glide.with(activity).asBitmap().load("file://" + originalPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>(model.getWidth() > 0 ? model.getWidth() : 720,
                        (model.getHeight() > 0 ? model.getHeight() : 1280)) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        imageView.setVisibility(GONE);
                        touchImageView.setImageBitmap(resource);
                        touchImageView.resetZoom();
                        progressBar.setVisibility(GONE);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        touchImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture_loadfailed));
                        progressBar.setVisibility(GONE);
                    }
                });
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only clicks from the zoomable view are forwarded, and the listener always receives that
        // view rather than v.
        if (v.getId() == R.id.iv_content_vpp && clickListener != null) {
            clickListener.onClick(touchImageView);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The long press is consumed only when a listener is set, and that listener receives the
        // zoomable view.
        if (longClickListener != null) {
            longClickListener.onLongClick(touchImageView);
            return true;
        }
        // Without a listener, returning false does not consume the long press, so the view may still handle it.
        return false;
    }

    /**
     * Null until a life-drip or remote load has run.
     */
    public String getPath() {
        return path;
    }

}
