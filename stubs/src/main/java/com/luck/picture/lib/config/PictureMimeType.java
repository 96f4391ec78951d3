// Stand-in for com.luck.picture.lib.config.PictureMimeType (PictureSelector 2.2-era fork):
// media kinds and MIME helpers, worked out from the file name and the MIME string.
package com.luck.picture.lib.config;

import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import java.io.File;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofAll() {
        return PictureConfig.TYPE_ALL;
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    public static int ofAudio() {
        return PictureConfig.TYPE_AUDIO;
    }

    /** TYPE_IMAGE, TYPE_VIDEO or TYPE_AUDIO for a MIME string such as "image/jpeg". */
    public static int isPictureType(String pictureType) {
        if (pictureType == null) return PictureConfig.TYPE_IMAGE;
        if (pictureType.startsWith("video")) return PictureConfig.TYPE_VIDEO;
        if (pictureType.startsWith("audio")) return PictureConfig.TYPE_AUDIO;
        return PictureConfig.TYPE_IMAGE;
    }

    public static int pictureToVideo(String pictureType) {
        return isPictureType(pictureType);
    }

    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }

    public static boolean isGif(String pictureType) {
        return "image/gif".equals(pictureType);
    }

    /** The MIME string of a file from its extension ("image/jpeg" when unknown). */
    public static String fileToType(File file) {
        String mime = null;
        if (file != null) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            }
        }
        return mime != null ? mime : "image/jpeg";
    }

    public static String createImageType(String path) {
        String mime = path == null ? null : fileToType(new File(path));
        return mime != null && mime.startsWith("image") ? mime : "image/jpeg";
    }

    public static String createVideoType(String path) {
        String mime = path == null ? null : fileToType(new File(path));
        return mime != null && mime.startsWith("video") ? mime : "video/mp4";
    }

    /** Duration in milliseconds, 0 when it cannot be read. */
    public static int getLocalVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Integer.parseInt(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
