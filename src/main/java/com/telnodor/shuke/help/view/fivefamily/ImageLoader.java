/*
 * Loads an image URL into an ImageView through Glide, with the given placeholder and error
 * drawables, disk caching of both source and transformed images, optional fit-centre scaling and,
 * when isCircle is set, an optional circle crop. The URL passes through UrlHelper.normalizeUrl
 * first.
 */
package com.telnodor.shuke.help.view.fivefamily;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

public class ImageLoader {

    public static void loadImage(Context context, String url, int loadingDrawable, int errorDrawable,
                                 ImageView imageView, boolean isCircle) {
        com.bumptech.glide.request.BaseRequestOptions<?> options = (com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions()
                .placeholder(loadingDrawable)
                .error(errorDrawable)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .optionalFitCenter();
        if (isCircle) {
            options.optionalCircleCrop();
        }

        // Exceptions from Glide.with, URL handling or starting the request are caught and dropped,
        // so the caller gets no error signal.
        try {
            RequestManager requestManager = com.bumptech.glide.Glide.with(context);
            String imageUrl = UrlHelper.normalizeUrl(url);
            requestManager.load(imageUrl).apply(options).into(imageView);
        } catch (Exception e) {
        }
    }

}
