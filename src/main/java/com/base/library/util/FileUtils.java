/*
 * getCacheSize adds up file lengths through directories recursively, then formats the total with
 * 1024 as the step between units.
 */
package com.base.library.util;

import java.io.File;
import java.util.Locale;

/**
 * File helpers of the library.
 */
public class FileUtils {

    /** The size of a file, or of everything under a directory, as "0B", "12.3KB", "4.5MB" ... */
    public static String getCacheSize(File file) {
        return formatSize(sizeOf(file));
    }

    private static long sizeOf(File file) {
        // A null or missing file counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for a directory it cannot read, which then adds nothing.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static String formatSize(long bytes) {
        // 1536 bytes gives "1.5KB" and 1048576 gives "1.0MB"; Locale.US keeps the decimal point a
        // dot.
        if (bytes < 1024) {
            return bytes + "B";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024.0);
    }
}
