package com.telnodor.shuke.help.view.wight.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical slider: progress 0 at the bottom of the bar, 100 at the top, with a thumb that
 * follows the finger. Room above the bar is left for a label that subclasses draw at
 * (textX, barTop + textOffsetY) with textPaint.
 */
public class PureVerticalSeekBar extends View {

    /** Slide states given to handleProgress. */
    public static final int STATE_DOWN = 0;
    public static final int STATE_MOVE = 1;
    public static final int STATE_UP = 2;

    public interface OnSlideChangeListener {
        /** While the finger moves the thumb. */
        void onSlideChanged(View slideView, float progress);

        /** When the finger leaves the bar. */
        void onSlideFinished(View slideView, float progress);
    }

    protected OnSlideChangeListener onSeekBarChangeListener;

    protected int barColor = Color.LTGRAY;
    protected int progressColor = Color.BLUE;
    protected float barLeft, barTop, barRight, barBottom;
    protected int barWidth;
    protected float currentProgress;
    protected Paint textPaint;
    protected float textX;
    protected float textOffsetY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public PureVerticalSeekBar(Context context) {
        this(context, null);
    }

    public PureVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PureVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barWidth = (int) dp(6);
        thumbRadius = dp(9);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        textPaint.setColor(Color.DKGRAY);
        textOffsetY = -dp(6);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setColors(int barColor, int progressColor) {
        this.barColor = barColor;
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgress(float progress) {
        currentProgress = progress;
        invalidate();
    }

    public float getProgress() {
        return currentProgress;
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        onSeekBarChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textX = w / 2f;
        barLeft = (w - barWidth) / 2f;
        barRight = barLeft + barWidth;
        barTop = getPaddingTop() + textPaint.getTextSize() + dp(10) + thumbRadius;
        barBottom = h - getPaddingBottom() - thumbRadius;
    }

    private float thumbY() {
        return barBottom - (barBottom - barTop) * Math.max(0, Math.min(100, currentProgress)) / 100f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barBottom <= barTop) {
            return;
        }
        float radius = barWidth / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColor);
        canvas.drawRoundRect(new RectF(barLeft, barTop, barRight, barBottom), radius, radius, paint);
        float y = thumbY();
        paint.setColor(progressColor);
        canvas.drawRoundRect(new RectF(barLeft, y, barRight, barBottom), radius, radius, paint);
        canvas.drawCircle(textX, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (barBottom <= barTop) {
            return false;
        }
        float progress = (barBottom - event.getY()) / (barBottom - barTop) * 100;
        progress = Math.max(0, Math.min(100, progress));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                currentProgress = progress;
                handleProgress(STATE_DOWN, progress);
                return true;
            case MotionEvent.ACTION_MOVE:
                currentProgress = progress;
                handleProgress(STATE_MOVE, progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentProgress = progress;
                handleProgress(STATE_UP, progress);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Redraws, and tells the listener of moves and of the release. */
    public void handleProgress(int state, float progress) {
        if (state == STATE_MOVE && onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onSlideChanged(this, progress);
        } else if (state == STATE_UP && onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onSlideFinished(this, progress);
        }
        invalidate();
    }
}
