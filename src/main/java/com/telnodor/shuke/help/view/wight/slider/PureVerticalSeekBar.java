package com.telnodor.shuke.help.view.wight.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical slider: a rounded bar with a thumb, progress 0..100 from the bottom (0) to the top
 * (100). Touches move the thumb; subclasses decide in handleProgress what a change does (state 0:
 * touch down, 1: moving, 2: released).
 */
public class PureVerticalSeekBar extends View {

    /** Bar bounds, recomputed on each layout. */
    protected float barLeft;
    protected float barTop;
    protected float barRight;
    protected float barBottom;
    protected int barWidth;
    /** Colour of the empty part of the bar, and of the part below the thumb. */
    protected int barColor = Color.LTGRAY;
    protected int progressColor = Color.GRAY;
    protected float currentProgress;
    /** Where subclasses draw the value label: x, and y below barTop (follows the thumb). */
    protected float textX;
    protected float textOffsetY;
    protected Paint textPaint;
    protected OnSlideChangeListener onSeekBarChangeListener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PureVerticalSeekBar(Context context) {
        this(context, null);
    }

    public PureVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PureVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.DKGRAY);
    }

    /** The bar's colour and the colour of the part below the thumb. */
    public void setColors(int barColor, int progressColor) {
        this.barColor = barColor;
        this.progressColor = progressColor;
        invalidate();
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        onSeekBarChangeListener = listener;
    }

    public float getProgress() {
        return currentProgress;
    }

    public void setProgress(float progress) {
        currentProgress = progress;
        invalidate();
    }

    /** Default reaction: clamp to 0..100, report moves and the release, redraw. */
    public void handleProgress(int state, float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        setProgress(progress);
        if (onSeekBarChangeListener != null) {
            if (state == 1) {
                onSeekBarChangeListener.onProgressChanged(this, progress);
            } else if (state == 2) {
                onSeekBarChangeListener.onProgressCommitted(this, progress);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barWidth = Math.max(1, w / 4);
        barLeft = (w - barWidth) / 2f;
        barRight = barLeft + barWidth;
        barTop = barWidth;
        barBottom = Math.max(barTop + 1, h - barWidth);
        textX = barLeft;
    }

    private float thumbY() {
        return barBottom - (barBottom - barTop) * Math.max(0, Math.min(100, currentProgress)) / 100f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = barWidth / 2f;
        float thumbY = thumbY();
        textOffsetY = thumbY - barTop;
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(barColor);
        canvas.drawRoundRect(new RectF(barLeft, barTop, barRight, barBottom), radius, radius, barPaint);
        barPaint.setColor(progressColor);
        canvas.drawRoundRect(new RectF(barLeft, thumbY, barRight, barBottom), radius, radius, barPaint);
        canvas.drawCircle((barLeft + barRight) / 2f, thumbY, barWidth, barPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float height = barBottom - barTop;
        if (height <= 0) {
            return false;
        }
        float progress = (barBottom - event.getY()) / height * 100;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                handleProgress(0, progress);
                break;
            case MotionEvent.ACTION_MOVE:
                currentProgress = progress;
                handleProgress(1, progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentProgress = progress;
                handleProgress(2, progress);
                break;
            default:
                break;
        }
        return true;
    }

    /** Told while the thumb moves, and once with the final value when it is let go. */
    public interface OnSlideChangeListener {
        void onProgressChanged(View slider, float progress);

        void onProgressCommitted(View slider, float progress);
    }
}
