// Stand-in for cn.jarlen.photoedit.operate.TextObject: a text placed on an OperateView (commit
// redraws its bitmap).
package cn.jarlen.photoedit.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TextObject extends ImageObject {
    private String text;
    private int color = Color.WHITE;
    private float textSize;

    public TextObject(String text, float textSize, float x, float y) {
        this.text = text;
        this.textSize = textSize;
        setPoint(x, y);
        commit();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Draws the text into the object's bitmap. */
    public void commit() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        String[] lines = (text == null ? "" : text).split("\n");
        float w = 1;
        for (String l : lines) w = Math.max(w, paint.measureText(l));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineH = fm.bottom - fm.top;
        bitmap = Bitmap.createBitmap((int) Math.ceil(w) + 2, (int) Math.ceil(lineH * lines.length) + 2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) c.drawText(lines[i], 1, 1 - fm.top + i * lineH, paint);
    }
}
