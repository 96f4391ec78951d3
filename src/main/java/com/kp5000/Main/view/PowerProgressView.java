/*
 * Draws a horizontal capsule progress bar: a background track made of two end circles joined by a
 * rectangle, and a thinner filled bar that grows from the left in proportion to setPower. Vertical
 * sizes come from two dip values fixed in init. The horizontal extent comes from mWidth, so
 * drawing depends on onMeasure having run. A full bar gets a closing circle and an icon centered
 * on the right cap; a partial bar gets a small dot at its tip.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.SysUtil;

public class PowerProgressView extends View
{
    private Paint mPaint;
    /**
     * mWidth1 is the end-cap radius and also the vertical center; mWidth2 is the half-height of
     * the track's middle part.
     */
    private int mWidth, mWidth1, mWidth2, mHeight;
    private float mRate;

    public PowerProgressView(Context context)
    {
        super(context);
        init(context);
    }

    public PowerProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PowerProgressView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mWidth1 = SysUtil.dip2px(context, 9);
        mWidth2 = SysUtil.dip2px(context, 6);
    }

    public void setPower(int power, int maxPower)
    {
        // Progress fraction is capped at 1, so 30 of 40 gives 0.75 and 50 of 40 gives 1; no lower
        // clamp is applied.
        mRate = (float) power / (float) maxPower;
        mRate = (mRate > 1) ? 1 : mRate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        mPaint.setColor(getResources().getColor(R.color.power_progress_bg));
        canvas.drawCircle(mWidth1, mWidth1, mWidth1, mPaint);
        canvas.drawCircle(mWidth - mWidth1, mWidth1, mWidth1, mPaint);
        RectF rectF = new RectF(mWidth1 + mWidth2, mWidth1 - mWidth2, mWidth - mWidth1 - mWidth2, mWidth1 + mWidth2);
        canvas.drawRect(rectF, mPaint);

        mPaint.setColor(getResources().getColor(R.color.power_progress));
        // rw is the gap between the track and the filled bar. With mWidth1 9, mWidth2 6 and mWidth
        // 200 pixels, rw is 3 and the bar spans y 6 to 12 and x 12 to 12 + 176 × mRate. So 0.5
        // reaches x 100, and 1 reaches x 188, inside the right cap.
        int rw = mWidth1 - mWidth2;
        canvas.drawCircle(mWidth1, mWidth1, mWidth2, mPaint);
        Rect rect = new Rect(
                mWidth1 + mWidth2 - rw,
                mWidth1 - mWidth2 + rw,
                (int) (mWidth1 + mWidth2 - rw + ((mWidth - mWidth1 * 2 - mWidth2 * 2 + rw * 2) * mRate)),
                mWidth1 + mWidth2 - rw);
        canvas.drawRect(rect, mPaint);
        // Full progress closes the bar with a right circle and the icon; partial progress marks
        // the tip with a dot of radius mWidth2 − rw; zero or less draws only the left circle.
        if (mRate >= 1)
        {
            canvas.drawCircle(mWidth - mWidth1, mWidth1, mWidth2, mPaint);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.power_ok);
            canvas.drawBitmap(bitmap, mWidth - mWidth1 - bitmap.getWidth() / 2, mWidth1 - bitmap.getHeight() / 2, mPaint);
        }
        else if (mRate > 0)
        {
            canvas.drawCircle((int) (mWidth1 + mWidth2 - rw + ((mWidth - mWidth1 * 2 - mWidth2 * 2 + rw * 2) * mRate)),
                    mWidth1, mWidth2 - rw, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        // The size is also stored in mWidth and mHeight, which onDraw reads.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int pWidthMeasureSpec)
    {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);

        switch (widthMode)
        {
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Without an exact size, the previous mWidth is reused, which is 0 before any
                // exact measure, so wrap_content yields a zero width.
                result = mWidth;
                break;
        }
        return result;
    }

    private int measureHeight(int pHeightMeasureSpec)
    {
        int result = 0;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);

        switch (heightMode)
        {
            case MeasureSpec.EXACTLY:
                result = heightSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = mHeight;
                break;
        }
        return result;
    }
}
