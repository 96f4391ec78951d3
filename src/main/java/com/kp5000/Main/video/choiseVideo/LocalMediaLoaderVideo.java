package com.kp5000.Main.video.choiseVideo;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.example.picture.model.LocalMedia;
import com.example.picture.model.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's videos from MediaStore, newest first, off the main thread, and hands them to
 * the listener on the main thread as folders: first one with every video, then one per directory.
 */
public class LocalMediaLoaderVideo {

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }

    private final Activity activity;

    public LocalMediaLoaderVideo(Activity activity) {
        this.activity = activity;
    }

    public void loadAllMedia(final LocalMediaLoadListener listener) {
        new Thread() {
            @Override
            public void run() {
                final List<LocalMediaFolder> folders = queryFolders();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.loadComplete(folders);
                    }
                });
            }
        }.start();
    }

    private List<LocalMediaFolder> queryFolders() {
        List<LocalMedia> all = new ArrayList<>();
        Map<String, LocalMediaFolder> byDir = new LinkedHashMap<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String path = c.getString(0);
                    long duration = c.getLong(2);
                    if (path == null || duration <= 0) {
                        continue;
                    }
                    LocalMedia media = new LocalMedia(path, c.getLong(1), duration);
                    media.setSize(c.getInt(3), c.getInt(4));
                    all.add(media);
                    File dir = new File(path).getParentFile();
                    String dirPath = dir != null ? dir.getAbsolutePath() : "";
                    LocalMediaFolder folder = byDir.get(dirPath);
                    if (folder == null) {
                        folder = newFolder(dir != null ? dir.getName() : "", path);
                        byDir.put(dirPath, folder);
                    }
                    folder.getImages().add(media);
                }
            } finally {
                c.close();
            }
        }
        List<LocalMediaFolder> folders = new ArrayList<>();
        LocalMediaFolder allFolder = newFolder("所有视频", all.isEmpty() ? "" : all.get(0).getPath());
        allFolder.getImages().addAll(all);
        folders.add(allFolder);
        folders.addAll(byDir.values());
        return folders;
    }

    private static LocalMediaFolder newFolder(String name, String firstPath) {
        LocalMediaFolder folder = new LocalMediaFolder();
        folder.setName(name);
        folder.setFirstImagePath(firstPath);
        return folder;
    }
}
