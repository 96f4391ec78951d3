/*
 * Gathers the device's videos on a new thread and delivers them to a listener on the activity's UI
 * thread. queryFolders fills one list through ImageSelectorActivity.queryVideos, then files each
 * video into a folder keyed by its parent directory, creating the folder the first time that
 * directory is seen. The result starts with a folder that holds every video, followed by the
 * per-directory folders in the order their first video appeared.
 */
package com.kp5000.Main.video.choiseVideo;

import android.app.Activity;

import com.example.picture.model.LocalMedia;
import com.example.picture.model.LocalMediaFolder;
import com.example.picture.view.ImageSelectorActivity;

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
                // Switching to the UI thread lets the listener touch views; the activity is held
                // by this loader until then.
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
        // A LinkedHashMap keeps the order in which directories first appear, so the folder order
        // follows the query order.
        Map<String, LocalMediaFolder> byDir = new LinkedHashMap<>();
        ImageSelectorActivity.queryVideos(activity, all);
        for (LocalMedia media : all) {
            String path = media.getPath();
            File dir = new File(path).getParentFile();
            // A path with no parent gets the empty key, so all such videos share one folder with
            // an empty name.
            String dirPath = dir != null ? dir.getAbsolutePath() : "";
            LocalMediaFolder folder = byDir.get(dirPath);
            if (folder == null) {
                // The first video found in a directory becomes that folder's cover path.
                folder = newFolder(dir != null ? dir.getName() : "", path);
                byDir.put(dirPath, folder);
            }
            folder.getImages().add(media);
        }
        List<LocalMediaFolder> folders = new ArrayList<>();
        // The all-videos folder takes the first video's path as its cover, or an empty path when
        // nothing was found; it is added even when empty, so the returned list always has at least
        // one folder.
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
