// Stand-in for com.warkiz.widget.IndicatorSeekBar: a seek bar over a float range (0..100
// unless setRange) that shows the current value above the thumb and reports seeking
// and touch start/stop to its OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.Locale;

public class IndicatorSeekBar extends SeekBar {
    private static final int STEPS = 1000;
    private float min = 0;
    private float max = 100;
    private OnSeekChangeListener listener;
    private String unit = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        setProgress(0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        int pad = (int) (textPaint.getTextSize() * 1.6f);
        setPadding(getPaddingLeft(), Math.max(getPaddingTop(), pad), getPaddingRight(), getPaddingBottom());
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    SeekParams p = new SeekParams(IndicatorSeekBar.this);
                    p.progress = Math.round(getProgressFloat());
                    p.progressFloat = getProgressFloat();
                    p.fromUser = fromUser;
                    listener.onSeeking(p);
                }
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    /** A unit shown after the value above the thumb (e.g. "公里"). */
    public void setText(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public float getProgressFloat() {
        return Math.round((min + (max - min) * getProgress() / STEPS) * 10f) / 10f;
    }

    public void setProgress(float progress) {
        float p = Math.max(min, Math.min(max, progress));
        super.setProgress(max == min ? 0 : Math.round((p - min) / (max - min) * STEPS));
    }

    /** The range of the values (the stand-in's defaults are 0..100). */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + width * getProgress() / STEPS;
        float value = getProgressFloat();
        String text = value == (int) value ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value);
        textPaint.setColor(0xFF333333);
        canvas.drawText(text + unit, x, textPaint.getTextSize(), textPaint);
    }
}
