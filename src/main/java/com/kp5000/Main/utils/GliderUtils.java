/*
 * Wraps common Glide loads into an ImageView: a resource as a bitmap, a sized thumbnail whose
 * callbacks check an Activity's lifecycle, a cross-faded image, and a circle-cropped avatar.
 */
package com.kp5000.Main.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.R;
import com.kp5000.Main.leancloud.AVIMImage;

public class GliderUtils {

    public static void loadDrawableInto(Context ctx, int resId, ImageView iv){
        Glide.with(ctx).asBitmap()
                .load(resId)
                .into(iv);
    }

    public static void loadThumbnailInto(Context ctx, String url, final int w, final int h, int quality, final int errorRes, final ImageView iv) {
        // ctx must be an Activity or null, because of the cast; with null or a finishing Activity
        // the method does nothing.
        final Activity safeActivity = ctx == null ? null:(Activity)ctx;
        if(safeActivity != null && !safeActivity.isFinishing()){
            // The URL is first rewritten by AVIMImage.getOssThumbnailUrl with the same width,
            // height and quality.
            url = AVIMImage.getOssThumbnailUrl(url, w, h, quality);
            // Skips the memory cache but keeps both source and decoded data in the disk cache, and
            // the target asks Glide for a w by h bitmap.
            Glide.with(safeActivity).asBitmap()
                    .load(url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(w, h) {

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            // While loading, the errorRes drawable doubles as the placeholder,
                            // unless the Activity is already finishing.
                            if (safeActivity != null && !safeActivity.isFinishing()){
                                iv.setImageDrawable(safeActivity.getResources().getDrawable(errorRes));
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                            // Sets the bitmap without checking whether the Activity is finishing.
                            iv.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if(safeActivity.isFinishing()){
                                return;
                            }
                            iv.setImageDrawable(safeActivity.getResources().getDrawable(errorRes));
                        }
                    });
        }
    }
    public static void loadResizedImage(Context context, String url, final int width, final int height,
            ImageView iv) {
        // Skips the memory cache and cross-fades the loaded drawable into the view.
        Glide.with(context)
             .load(url)
             .skipMemoryCache(true)
             .placeholder(width)
             .error(height)
             .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
             .into(iv);
    }
    
    public static void loadCircleAvatar(Context context, String url, ImageView iv) {
        // GlideCircleTransform crops the image to a circle, and app_user shows until it arrives.
        Glide.with(context)
             .load(url)
             .transform(new GlideCircleTransform(context))
             .placeholder(R.drawable.app_user)
             .into(iv);
    }
}
