// Stand-in for Easemob's com.hyphenate.util.PathUtil: the folders that chat files go to, set for
// the logged-in user at login, under the app's external (else internal) files folder.
// The served io.hyphenate 3.9.2 AARs are not used: they load an Android native library, which
// cannot load on the JVM that runs this app (Robolectric), and Easemob's servers cannot be reached.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    private File imagePath;

    public static PathUtil getInstance() {
        return instance;
    }

    public void initDirs(String appKey, String userName, Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        String app = appKey == null ? "" : appKey.replace('#', '_');
        imagePath = new File(new File(new File(base, app), userName), "image");
        imagePath.mkdirs();
    }

    public File getImagePath() {
        return imagePath;
    }
}
