// Stand-in for cn.jarlen.photoedit.operate.OperateUtils: makes a text object for an
// OperateView at a quadrant position, and fits a bitmap to a view's width.
package cn.jarlen.photoedit.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

public class OperateUtils {
    private final Activity activity;

    public OperateUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * A text for the view, placed by quadrant (1 top left, 2 top right, 3 bottom
     * left, 4 bottom right, 5 centre) x and y px in from that corner.
     */
    public TextObject getTextObject(String text, OperateView view, int quadrant, int x, int y) {
        int w = view.getWidth() > 0 ? view.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : w;
        float px, py;
        switch (quadrant) {
            case 1: px = x; py = y; break;
            case 2: px = w - x; py = y; break;
            case 3: px = x; py = h - y; break;
            case 4: px = w - x; py = h - y; break;
            default: px = w / 2f; py = h / 2f;
        }
        float textSize = 24 * activity.getResources().getDisplayMetrics().scaledDensity;
        return new TextObject(text, textSize, px, py);
    }

    /** The bitmap scaled to the view's width (or the screen's). */
    public Bitmap compressionFiller(Bitmap bitmap, View view) {
        if (bitmap == null) return null;
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        if (bitmap.getWidth() == 0) return bitmap;
        float scale = width / (float) bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
