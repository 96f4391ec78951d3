package com.example.picture.utils;

import android.widget.ImageView;

public class FileUtils {

    /** Lets go of the picture an ImageView shows, so that its memory can be freed. */
    public static void releaseImageView(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
