// Stand-in for cn.jarlen.photoedit.operate.ImageObject: something placed on an OperateView at a
// point, drawn from its bitmap.
package cn.jarlen.photoedit.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ImageObject {
    protected Bitmap bitmap;
    protected float x;
    protected float y;
    protected boolean selected;

    public void setPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public RectF getBounds() {
        float w = bitmap == null ? 0 : bitmap.getWidth(), h = bitmap == null ? 0 : bitmap.getHeight();
        return new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
    }

    public boolean contains(float px, float py) {
        return getBounds().contains(px, py);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (bitmap == null) return;
        RectF r = getBounds();
        canvas.drawBitmap(bitmap, r.left, r.top, paint);
    }
}
