// Stand-in for com.luck.picture.lib.tools.PictureFileUtils: the path of a new file with the given
// name in the given directory (or the app's pictures directory's "help" folder, which the QR screens
// read in the path), the directory made if needed.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PictureFileUtils {
    public static String createDir(Context context, String fileName, String directoryPath) {
        File dir;
        if (directoryPath != null && directoryPath.length() > 0) {
            dir = new File(directoryPath);
        } else {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            dir = new File(dir, "help");
        }
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
