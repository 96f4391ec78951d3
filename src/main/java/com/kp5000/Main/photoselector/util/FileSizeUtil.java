package com.kp5000.Main.photoselector.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The size of a file as text for a label, e.g. "512B", "3.25KB", "1.5MB".
 */
public class FileSizeUtil {

    public static String getFileSize(String path) {
        long size = new File(path).length();
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
