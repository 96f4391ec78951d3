/*
 * Configures Glide at build time so requests default to ARGB_8888 decoding; registers no extra
 * components.
 */
package com.kp5000.Main.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class MyGlideModule implements GlideModule {

    /**
     * 修改 Glide 的底层 Bitmap 配置
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // Four bytes per pixel, keeping alpha; a request may still override this default.
        builder.setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
