/*
 * Renders one LocalMedia inside the preview pager: items with a positive duration play through an
 * ExoUserPlayer in a VideoPlayerView, GIF files load through Glide into a plain ImageView, and
 * other images are decoded into a downsampled, EXIF-rotated bitmap for the TouchImageView. The
 * media arrives as a Serializable argument, while the tap and controller-visibility listeners come
 * through the constructor. onCreateView inflates once and caches rootView; initMedia picks which
 * view is visible and records it as currentView for the activity's shared-element mapping.
 * Playback follows the pager's visibility hint and the fragment's pause, resume and destroy
 * callbacks.
 */
package com.example.picture.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.picture.model.LocalMedia;
import com.example.picture.utils.FileUtils;
import com.example.picture.view.photoview.TouchImageView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.kp5000.Main.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@SuppressLint("ValidFragment")
public class ImagePreviewFragment extends Fragment {
    LocalMedia media;
    TouchImageView photoView;
    ImageView gifView;
    VideoPlayerView videoView;
    ExoUserPlayer player;
    private PlaybackControlView.VisibilityListener visibilityListener;
    private View.OnClickListener clickListener;
    View rootView;
    private ImagePreviewActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only attach to an ImagePreviewActivity; any other host
        // throws ClassCastException.
        activity = (ImagePreviewActivity) context;
    }

    private View currentView;

    public View getCurrentView() {
        if (currentView != null) {
            return currentView;
        }
        // A new empty View is returned while currentView is unset, so the activity's
        // shared-element map never receives null.
        return new View(activity);
    }


    public ImagePreviewFragment() {

    }

    public ImagePreviewFragment(View.OnClickListener onClickListener, PlaybackControlView.VisibilityListener visibilityListener) {
        this.clickListener = onClickListener;
        this.visibilityListener = visibilityListener;

    }

    public static ImagePreviewFragment newInstance(LocalMedia media, View.OnClickListener onClickListener, PlaybackControlView.VisibilityListener visibilityListener) {
        // Only the media goes into the arguments; the listeners are held in fields.
        ImagePreviewFragment fragment = new ImagePreviewFragment(onClickListener, visibilityListener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photoModel", media);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The player exists only for video pages after initVideo; before that, the hint is read in
        // initVideo instead.
        if (player != null) {
            if (!isVisibleToUser) {
                player.onPause();
            } else {
                player.startPlayer();
            }

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        if (player != null) {
            player.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (player != null) {
            // Only a visible, paused player is restarted, so offscreen pages stay paused when the
            // activity resumes.
            if (!player.isPlaying() && getUserVisibleHint()) {
                player.startPlayer();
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
        FileUtils.releaseImageView(gifView);
        FileUtils.releaseImageView(photoView);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The cached rootView is detached from its container so it can be attached again when the
        // view is recreated.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept across view recreation; on reuse it is removed from its old parent
        // first, since a view with a parent cannot be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_image_preview, null);
            photoView = (TouchImageView) rootView.findViewById(R.id.preview_image);
            gifView = (ImageView) rootView.findViewById(R.id.preview_image_gif);
            videoView = (VideoPlayerView) rootView.findViewById(R.id.preview_videoView);
            initMedia();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

        }
        return rootView;

    }


    private void initVideo() {
        photoView.setVisibility(View.GONE);
        gifView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        // The video view becomes the shared element for this page.
        currentView = videoView;
        videoView.setOnControlViewVisib(visibilityListener);
        player = new ExoUserPlayer(activity, videoView);
        player.getVideoPlayerView().setHideBackView();
        player.getVideoPlayerView().setShareMethodGone();
        // The same path serves as both the preview image and the play URI.
        player.getVideoPlayerView().setPreviewImageUrl(media.getPath());
        player.setPlayUri(media.getPath());
        player.setVideoInfoListener(new VideoInfoListener() {
            @Override
            public void onPlayStart() {
                // When playback starts with the controller hidden, the activity's bars are shown
                // again.
                if (videoView.getControllerViewVisble() == View.GONE && media.getDuration() > 0) {
                    activity.showBars();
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
        // The visibility hint may have been set before the player existed, so the initial play or
        // pause state is applied here.
        if (getUserVisibleHint()) {
            player.startPlayer();
        } else {
            player.onPause();

        }
    }

    private void initMedia() {
        // newInstance always sets this argument; a null media leaves every view as inflated and
        // currentView unset.
        media = (LocalMedia) getArguments().getSerializable("photoModel");
        if (media != null) {
            if (media.getDuration() > 0) {
                initVideo();
            } else {
                gifView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                // Both image views get the tap listener, so a tap toggles the activity's bars; the
                // video view does not get it.
                photoView.setOnClickListener(clickListener);
                gifView.setOnClickListener(clickListener);
                // GIF detection reads the file header, not the extension.
                if (isGif(media.getPath())) {
                    gifView.setVisibility(View.VISIBLE);
                    currentView = gifView;
                    // DiskCacheStrategy.DATA caches the source file data rather than transformed
                    // output.
                    Glide.with(this)
                            .asGif()
                            .load(new File(media.getPath()))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(gifView);


                } else {
                    currentView = photoView;
                    gifView.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);
                    // decodeImage returns null when the file cannot be decoded, which leaves the
                    // view without a bitmap.
                    photoView.setImageBitmap(decodeImage(media.getPath()));
                }
            }
        }
    }

    // Picks the decode size from the aspect ratio and the longer side of the image
    private Bitmap decodeImage(String path) {

        // The EXIF rotation is applied after decoding, in decodeRotated.
        int rotate = getExifRotation(path);
        int thumbW = getImageSize(path)[0];
        int thumbH = getImageSize(path)[1];
        // Odd sizes are rounded up to even: 1081 becomes 1082.
        if (thumbW % 2 == 1) {
            thumbW++;
        }

        if (thumbH % 2 == 1) {
            thumbH++;
        }

        // w is the shorter side and h the longer, so ratio is always at most 1; scaled branches
        // below assign the shorter side to thumbW.
        int w = Math.min(thumbW, thumbH);
        int h = Math.max(thumbW, thumbH);
        double ratio = (double) w / h;
        // When a size check in any branch fails, control falls through to the final decodeRotated
        // with the same target sizes.
        if (ratio <= 1 && ratio > 0.5625) {
            if (h < 1664) {
                // Small images under 150 KB are decoded at their own size.
                if (new File(path).length() / 1024 < 150) {
                    return decodeRotated(path, thumbW, thumbH, rotate);
                }
                // Example: 1200x1600 gives 1920000 / 2768896 * 150, about 104, which is not under
                // 100, so it falls through with 1200x1600.
                if (h * w / Math.pow(1664.0, 2.0) * 150 < 100) {
                    return decodeRotated(path, thumbW, thumbH, rotate);
                }
            } else if (h >= 1664 && h < 2650) {
                // Example: 1500x2000 becomes a target of 750x1000.
                thumbW = w / 2;
                thumbH = h / 2;
                if (thumbW * thumbH / Math.pow(2000.0, 2.0) * 300 < 200) {
                    return decodeRotated(path, thumbW, thumbH, rotate);
                }

            } else if (h >= 2650 && h < 4990) {
                // Example: 3000x4000 has ratio 0.75 and targets 750x1000; 750000 / 4000000 * 300
                // is 56.25, under 300.
                thumbW = w / 4;
                thumbH = h / 4;
                if (thumbW * thumbH / Math.pow(2000.0, 2.0) * 300 < 300) {
                    return decodeRotated(path, thumbW, thumbH, rotate);
                }

            } else if (h >= 4990 && h < 10240) {
                thumbW = w / 4;
                thumbH = h / 4;
                if (thumbW * thumbH / Math.pow(2560.0, 2.0) * 300 < 350) {
                    return decodeRotated(path, thumbW, thumbH, rotate);
                }
            } else {
                // Integer scale from the longer side: h = 12800 gives 10, and the check guards
                // against dividing by 0.
                int scale = h / 1280 == 0 ? 1 : h / 1280;
                thumbW = w / scale;
                thumbH = h / scale;
                if (thumbW * thumbH / Math.pow(2560.0, 2.0) * 300 < 300) {
                    return decodeRotated(path, thumbW, thumbH, rotate);
                }

            }
        } else if (ratio <= 0.5625 && ratio > 0.5) {
            if (h < 1280 && new File(path).length() / 1024 < 200) {
                return decodeRotated(path, thumbW, thumbH, rotate);
            }
            // Example: 720x1280 has h not under 1280, so scale is 1 and the size is unchanged.
            int scale = h / 1280 == 0 ? 1 : h / 1280;
            thumbW = w / scale;
            thumbH = h / scale;

        } else if (h >= 4990 && w <= 960) {
            // Very long narrow images, with w at most 960, keep their full size.
            thumbW = w / 1;
            thumbH = h / 1;

        } else if (h >= 4990) {
            thumbW = w / 3;
            thumbH = h / 3;
            if (thumbW * thumbH / Math.pow(2560.0, 2.0) * 100 < 300) {
                return decodeRotated(path, thumbW, thumbH, rotate);
            }

        } else {
            // Example: 1000x3000 has ratio 1/3, so 1280 / ratio is 3840 and ceil(3000 / 3840) is
            // 1, leaving the size unchanged.
            int scale = (int) Math.ceil(thumbH / (1280.0 / ratio));
            thumbW /= scale;
            thumbH /= scale;
        }

        return decodeRotated(path, thumbW, thumbH, rotate);
    }

    private Bitmap decodeRotated(String imgPath, int thumbW, int thumbH, int angle) {
        // decodeSampled returns null when the file cannot be decoded, which is passed through
        // here.
        Bitmap bitmap = this.decodeSampled(imgPath, thumbW, thumbH);
        if (bitmap == null) {
            return null;
        } else {
            bitmap = rotateBitmap(angle, bitmap);
            return bitmap;
        }
    }

    private static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The filter flag smooths pixels when the matrix rotates the image.
        return bitmap == null ? null : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public int[] getImageSize(String path) {
        int[] resultInt = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read, so no pixel memory is used.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        resultInt[0] = options.outWidth;
        resultInt[1] = options.outHeight;
        return resultInt;
    }


    private Bitmap decodeSampled(String imgPath, int reqW, int reqH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int realH = options.outHeight;
        int realW = options.outWidth;
        int scaleSize = 1;
        if (realH > reqH || realW > reqW) {
            int halfH = realH / 2;

            // The loop body is empty: scaleSize doubles while both half sizes divided by it stay
            // above the request. Example: 3000x4000 with request 750x1000 gives 2, because 2000/2
            // = 1000 is not above 1000, and decodes at 1500x2000.
            for (int halfW = realW / 2; halfH / scaleSize > reqH && halfW / scaleSize > reqW; scaleSize *= 2) {
                ;
            }
        }

        options.inSampleSize = scaleSize;
        options.inJustDecodeBounds = false;
        // The second decode, with bounds off, returns real pixels at the chosen power-of-two
        // sample size.
        return BitmapFactory.decodeFile(imgPath, options);
    }


    private int getExifRotation(String imgPath) {
        try {
            ExifInterface e = new ExifInterface(imgPath);
            // When the tag is missing, the default 1 falls to the default case and gives no
            // rotation.
            int orientation = e.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 3:
                    return 180;
                case 6:
                    return 90;
                case 8:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException ex) {
            // An unreadable file is treated as unrotated.
            ex.printStackTrace();
            return 0;
        }
    }

    public static boolean isGif(String pathName) {
        // Only type 1 counts as GIF.
        boolean result = getImageType(pathName) == 1;
        return result;
    }

    // Reads the file header: 1 = GIF, 2 = PNG, 3 = JPEG (JFIF), 0 = other or unreadable
    public static int getImageType(String pathName) {
        // type keeps 1 only when the first three bytes match the first signature checked below.
        int type = 1;
        byte[] header = new byte[10];
        int read;
        try {
            FileInputStream is = new FileInputStream(pathName);
            // Any failure to open or read returns 0 in the catch.
            read = is.read(header);
            is.close();
        } catch (Exception e) {
            return 0;
        }
        // Files that give fewer than 10 bytes in this one read are typed 0.
        if (read == 10) {
            byte b0 = header[0];
            byte b1 = header[1];
            byte b2 = header[2];
            byte b3 = header[3];
            byte b6 = header[6];
            byte b7 = header[7];
            byte b8 = header[8];
            byte b9 = header[9];
            // Bytes 4 and 5 are never compared.
            if (b0 != 71 || b1 != 73 || b2 != 70) {
                if (b1 == 80 && b2 == 78 && b3 == 71) {
                    type = 2;
                } else if (b6 == 74 && b7 == 70 && b8 == 73 && b9 == 70) {
                    type = 3;
                } else {
                    type = 0;
                }
            }
        } else {
            type = 0;
        }
        return type;
    }


}
