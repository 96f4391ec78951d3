package com.telnodor.shuke.help.view.fivefamily;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.l_2;

/**
 * Builds one set of request options per call, then starts loading the image into the view.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, int loadingDrawable, int errorDrawable,
                                 ImageView imageView, boolean isCircle) {
        com.bumptech.glide.r.a options = (com.bumptech.glide.r.f_2) new com.bumptech.glide.r.f_2()
                .a0(loadingDrawable)
                .m(errorDrawable)
                .i(com.bumptech.glide.load.o.j_2.a_4)
                .d();
        if (isCircle) {
            // Applied only when isCircle is true; the other options apply to every call.
            options.h();
        }

        // Any exception while starting the request is swallowed, so the image view keeps whatever
        // it showed before.
        try {
            l_2 requestManager = com.bumptech.glide.e_2.t(context);
            String imageUrl = UrlHelper.normalizeUrl(url);
            requestManager.m(imageUrl).a(options).C0(imageView);
        } catch (Exception e) {
        }
    }

}
