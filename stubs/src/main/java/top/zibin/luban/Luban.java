// Stand-in for top.zibin.luban.Luban (a fork of the Luban image compressor that no registry
// serves): compresses one image file into a JPEG under the app's cache directory, named by
// setFilename, so that a later isFileExists(name) finds it again. launch() works on the calling
// thread and reports to the listener on the main thread, as the library does. The copy keeps the
// picture's date and GPS tags, which its caller's uploads read from it (UploadBuilder).
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    private static final String CACHE_DIR = "luban_disk_cache";
    /** The longer side of a compressed image is brought down to at most this. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private File file;
    private String filename;
    private OnCompressListener listener;

    public Luban(Context context) {
        this.context = context;
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /** The name (without extension) the compressed copy is kept under. */
    public Luban setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** The path of an earlier compressed copy kept under this name, or null. */
    public String isFileExists(String filename) {
        File f = target(filename);
        return f.exists() && f.length() > 0 ? f.getAbsolutePath() : null;
    }

    public void launch() {
        if (listener != null) {
            report(() -> listener.onStart());
        }
        try {
            File out = compress();
            if (listener != null) {
                report(() -> listener.onSuccess(out));
            }
        } catch (Exception e) {
            if (listener != null) {
                report(() -> listener.onError(e));
            }
        }
    }

    private static void report(Runnable call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    private File target(String name) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (name == null || name.length() == 0) {
            name = String.valueOf(System.currentTimeMillis());
        }
        return new File(dir, name + ".jpg");
    }

    private File compress() throws IOException {
        if (file == null || !file.exists()) {
            throw new IOException("no image file to compress: " + file);
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        int angle = rotation(path);
        if (angle != 0) {
            Matrix m = new Matrix();
            m.postRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        File out = target(filename);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } finally {
            fos.close();
        }
        ExifInterface source = new ExifInterface(path), copy = new ExifInterface(out.getAbsolutePath());
        for (String tag : new String[]{ExifInterface.TAG_DATETIME, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
                ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF}) {
            copy.setAttribute(tag, source.getAttribute(tag));
        }
        copy.saveAttributes();
        return out;
    }

    private static int rotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
