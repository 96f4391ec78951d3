/*
 * Loads image rows from the external MediaStore images table on a new thread for each request and
 * posts the finished list to the main looper, so listener code runs on the UI thread. getRecent
 * passes no album, so the query has no selection and returns every image; getAlbum filters by
 * bucket display name. Rows come ordered by date added, newest first, and rows with no path or
 * with a size of zero or less are skipped.
 */
package com.kp5000.Main.photoselector.domain;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore off the main thread, newest first, and hands them
 * to the listener on the main thread: all of them (getRecent) or one album's, by its name.
 */
public class PhotoSelectorDomain {

    private final Context context;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PhotoSelectorDomain(Context context) {
        this.context = context;
    }

    public void getRecent(PhotoSelectorActivity.OnLocalReccentListener listener) {
        load(null, listener);
    }

    public void getAlbum(String albumName, PhotoSelectorActivity.OnLocalReccentListener listener) {
        load(albumName, listener);
    }

    private void load(final String albumName, final PhotoSelectorActivity.OnLocalReccentListener listener) {
        // A fresh thread per call, so two calls made in a row may deliver their lists in either
        // order.
        new Thread() {
            @Override
            public void run() {
                final List<PhotoModel> photos = query(albumName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPhotoLoaded(photos);
                    }
                });
            }
        }.start();
    }

    private List<PhotoModel> query(String albumName) {
        List<PhotoModel> photos = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        // A null album means no WHERE clause and so every image; otherwise the name goes in as a
        // bound argument rather than into the SQL text.
        String selection = albumName == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] args = albumName == null ? null : new String[]{albumName};
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // ContentResolver.query can return null, for example when the provider is unavailable; the
        // listener then gets an empty list.
        if (c == null) {
            return photos;
        }
        try {
            while (c.moveToNext()) {
                // Column indexes follow the projection order: 0 path, 1 size, 2 width, 3 height.
                String path = c.getString(0);
                if (path != null && c.getLong(1) > 0) {
                    photos.add(new PhotoModel(path, c.getInt(2), c.getInt(3)));
                }
            }
        } finally {
            c.close();
        }
        return photos;
    }
}
