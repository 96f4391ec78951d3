/*
 * Ring gauge that draws a filled inner disc, two background rings and a clockwise progress arc
 * starting at the top, with the strength number centred in white bold text. setStrength stores the
 * number to show and its ratio to a total, capped at 1, and then triggers a redraw. Every radius
 * and stroke width is a fraction of mWidth, which starts at 70dp and is replaced by the parent's
 * width when that width is exact. mHeight only affects the vertical centre and the measured
 * height.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.SysUtil;









public class CircleRateView extends View {

    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private Paint mTextPaint;
    /**
     * Fraction of a full turn for the arc; for example 0.25 sweeps 90 degrees.
     */
    private float mRate;
    private int mStrength;

    public CircleRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }

    public CircleRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleRateView(Context context) {
        super(context);
        init(context);
    }

    public void setStrength(int strength,int total) {
        mStrength = strength;
        // Division is in float: strength 3 of total 4 gives 0.75, which is a 270-degree arc. With
        // total 0, a positive strength becomes Infinity and is capped to 1.
        mRate = (float)strength / total;
        mRate = mRate > 1 ? 1 : mRate;
        invalidate();
    }

    private void init(Context context) {
        mWidth = SysUtil.dip2px(context,70);
        mHeight = SysUtil.dip2px(context,70);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(SysUtil.dip2px(context,14));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The origin moves to the centre, so every shape below is drawn around (0,0).
        canvas.translate(mWidth / 2, mHeight / 2);
        int color = getResources().getColor(R.color.text_bg);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        // With mWidth 160, integer division gives a disc radius of 40. The first ring is centred
        // at 50 with stroke 20, covering 40 to 60; the outer ring is centred at 70 and covers 60
        // to 80, which is the view's half-width.
        canvas.drawCircle(0, 0, mWidth / 4, mPaint);

        color = getResources().getColor(R.color.circle_mid_bg);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(mWidth / 8);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(0, 0, mWidth / 4 + mWidth / 16, mPaint);

        color = getResources().getColor(R.color.circle_out_bg);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(mWidth / 8);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(0, 0, mWidth / 8 * 3 + mWidth / 16, mPaint);


        color = getResources().getColor(R.color.circle_mid);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(mWidth / 8);
        mPaint.setStyle(Paint.Style.STROKE);
        // These bounds match the first ring's radius (w/4 + w/16), so the arc overlays that ring.
        // The start angle of -90 is the top, and a positive sweep goes clockwise.
        RectF rectF = new RectF(-mWidth/4 - mWidth / 16
                , -mWidth/4 - mWidth / 16
                , mWidth/4 + mWidth / 16
                , mWidth/4 + mWidth / 16
        );
        canvas.drawArc(rectF, -90,mRate * 360, false, mPaint);

        String text = "" + mStrength;
        float x = mTextPaint.measureText(text);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Text is centred horizontally by its measured width, and its baseline sits a quarter of
        // (descent - top) below the centre.
        canvas.drawText(text,-x/2, (float) (Math.ceil(fontMetrics.descent - fontMetrics.top) / 4), mTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Under a non-exact spec, the measure helpers return the previous mWidth and mHeight,
        // which start at 70dp.
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }


    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = mWidth;
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = mHeight;
        }

        return result;
    }
}
