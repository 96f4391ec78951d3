package com.kp5000.Main.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Bitmaps built by the app (group heads, QR codes) kept by key: in memory (an LRU cache of an
 * eighth of the heap) and as PNG files in the cache directory, so they survive a restart.
 */
public class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskDir;

    private ImageCache(Context context) {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        diskDir = new File(context.getCacheDir(), "image_cache");
        diskDir.mkdirs();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /** Keeps the bitmap in memory and on disk. */
    public void putBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        memoryCache.put(key, bitmap);
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            fileOf(key).delete();
        }
    }

    public Bitmap getBitmapFromMemory(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    /** The bitmap stored on disk, also put back into memory; null when there is none. */
    public Bitmap getBitmapFromDisk(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(diskDir, name + ".png");
        } catch (NoSuchAlgorithmException | IOException e) {
            return new File(diskDir, String.valueOf(key.hashCode()) + ".png");
        }
    }
}
