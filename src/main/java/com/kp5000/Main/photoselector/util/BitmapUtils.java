package com.kp5000.Main.photoselector.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A process-wide memory cache of small decoded bitmaps (emoji faces, avatar tiles), keyed by name
 * and size and bounded to an eighth of the heap.
 */
public class BitmapUtils {

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private static String key(String name, int width, int height) {
        return name + "@" + width + "x" + height;
    }

    public static Bitmap getCachedBitmap(String name, int width, int height) {
        return cache.get(key(name, width, height));
    }

    /** A bitmap that failed to load (null) is not kept. */
    public static void cacheBitmap(String name, int width, int height, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(key(name, width, height), bitmap);
        }
    }
}
