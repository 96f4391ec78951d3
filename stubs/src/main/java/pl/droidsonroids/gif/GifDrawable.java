// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable decodes through a native
// library that cannot load on the JVM): an animated drawable of a GIF resource, its frames and
// their delays decoded by Glide's gifdecoder. start() plays it, one frame after the other for its
// own delay, as many times as setLoopCount says (0: for ever); getDuration() is one play's length.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {
    private final StandardGifDecoder decoder = new StandardGifDecoder(new Frames());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Runnable next = this::advance;
    private Bitmap frame;
    private int loopCount;
    private int loopsPlayed;
    private boolean running;

    public GifDrawable(Resources res, int id) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = res.openRawResource(id)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        if (decoder.read(bytes.toByteArray()) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("not a GIF: " + res.getResourceName(id));
        }
        decoder.advance();
        frame = decoder.getNextFrame();
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /** One play's length in milliseconds: the sum of the frames' delays. */
    public int getDuration() {
        int duration = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            duration += decoder.getDelay(i);
        }
        return duration;
    }

    @Override
    public void start() {
        // Nothing plays until start() is called, and each call that is not ignored here plays
        // again from the first frame with the loop count reset; the library's drawable plays from
        // creation, and its start() resumes where stop() left off.
        if (running) {
            return;
        }
        running = true;
        loopsPlayed = 0;
        decoder.resetFrameIndex();
        advance();
    }

    private void advance() {
        if (!running) {
            return;
        }
        decoder.advance();
        frame = decoder.getNextFrame();
        invalidateSelf();
        if (decoder.getCurrentFrameIndex() == decoder.getFrameCount() - 1 && loopCount > 0 && ++loopsPlayed >= loopCount) {
            running = false;
            return;
        }
        scheduleSelf(next, SystemClock.uptimeMillis() + decoder.getNextDelay());
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(next);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Frames as plain bitmaps and arrays, none pooled. */
    private static final class Frames implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
