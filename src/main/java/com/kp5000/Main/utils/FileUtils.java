/*
 * Builds fixed storage paths under the external storage root and writes bitmaps as JPEG files
 * beneath them.
 */
package com.kp5000.Main.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Uses the external storage directory when its state is mounted, otherwise the fixed path
     * "/mnt/sdcard".
     */
    private static final String storageRoot = Environment.getExternalStorageState().equalsIgnoreCase(
            Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";

    public static final String appFilesDir = storageRoot + "/appfiles";

    public final static String videoDir = appFilesDir + "/video";

    //保存文件到指定路径
    public static void saveBitmap(Bitmap bm, String picName, String childDirName) throws IOException{
        // childDirName is appended with no separator, so it needs a leading slash: "/thumbs" gives
        // appFilesDir + "/thumbs".
        String dir = appFilesDir + childDirName;
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(dir, picName);
        if(!f.exists()){
            f.createNewFile();
        }
        BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(f));
        try {
            // Quality is 80 of 100; an existing file at this path is truncated by FileOutputStream
            // before writing.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
