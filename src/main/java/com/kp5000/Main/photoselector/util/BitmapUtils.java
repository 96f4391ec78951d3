package com.kp5000.Main.photoselector.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A memory cache of decoded bitmaps, keyed by their source (a link or a resource name) and the
 * size they were made for. It holds at most an eighth of the heap.
 */
public class BitmapUtils {

	private static final LruCache<String, Bitmap> CACHE =
			new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};

	private static String key(String source, int width, int height) {
		return source + "@" + width + "x" + height;
	}

	/** The bitmap cached for this source and size, or null. */
	public static Bitmap getCachedBitmap(String source, int width, int height) {
		return source == null ? null : CACHE.get(key(source, width, height));
	}

	/** Keeps a bitmap for this source and size; a null source or bitmap is not kept. */
	public static void cacheBitmap(String source, int width, int height, Bitmap bitmap) {
		if (source != null && bitmap != null) {
			CACHE.put(key(source, width, height), bitmap);
		}
	}

	public static Bitmap getBitmapFromCache(String source, int width, int height) {
		return getCachedBitmap(source, width, height);
	}

	public static void addBitmapToCache(String source, int width, int height, Bitmap bitmap) {
		cacheBitmap(source, width, height, bitmap);
	}
}
