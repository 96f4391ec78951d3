package com.kp5000.Main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows the first frame of a video (a local path or a URL) in an image view.
 */
public class VideoThumbnailUtils {

	public static void loadThumbnail(Context context, String videoPath, int placeholderResId, int errorResId, ImageView imageView) {
		Glide.with(context).load(videoPath)
				.apply(RequestOptions.frameOf(0).placeholder(placeholderResId).error(errorResId).centerCrop())
				.into(imageView);
	}

	/** Told the frame of getThumbnail, on a background thread. */
	public interface IGetThumbnailCallback {
		void onSuccess(Bitmap bitmap);

		void onFail();
	}

	/** Reads the frame at timeMs of the video on a background thread. */
	public static void getThumbnail(Context context, final String videoUrl, final long timeMs, final IGetThumbnailCallback callback) {
		new Thread() {
			@Override
			public void run() {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				Bitmap bitmap = null;
				try {
					if (videoUrl.startsWith("http")) {
						retriever.setDataSource(videoUrl, new java.util.HashMap<String, String>());
					} else {
						retriever.setDataSource(videoUrl);
					}
					bitmap = retriever.getFrameAtTime(timeMs * 1000);
				} catch (RuntimeException e) {
					bitmap = null;
				} finally {
					try {
						retriever.release();
					} catch (Exception e) {
					}
				}
				if (bitmap != null) {
					callback.onSuccess(bitmap);
				} else {
					callback.onFail();
				}
			}
		}.start();
	}
}
