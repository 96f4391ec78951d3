/*
 * View that draws one dashed circle outline, with its colour and radius taken from the
 * DashedCircleView styleable attributes. The attribute-reading constructors fill mRadius and
 * mColor. onDraw builds a fresh one-dp stroke paint on each pass and draws the circle in the
 * top-left square of side 2 × mRadius. There is no onMeasure override, so the view's size comes
 * from View's default measuring, not from the radius.
 */
package com.telnodor.shuke.help.view.fivefamily;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telnodor.shuke.help.R;

public class DashedCircleView extends View {

    private Context mContext;
    private int mColor;
    private float mRadius;

    public DashedCircleView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 1 dp at density 2.75 gives 2.75 + 0.5
     * = 3.25, truncated to 3.
     */
    public static int dpToPx(Context context, float dp){
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mColor);
        paint.setStrokeWidth(dpToPx(mContext, 1));
        // Dashes of 6 px drawn and 4 px skipped; these are raw pixels, not dp, so the pattern
        // looks denser on high-density screens.
        paint.setPathEffect(new DashPathEffect(new float[]{6, 4}, 0));

        // 圆心坐标
        float cx = mRadius;
        // Centre (mRadius, mRadius) with radius mRadius − 2 keeps the stroke, which is centred on
        // the path, inside the 2 × mRadius square instead of being clipped at its edges.
        float cy = mRadius;

        // 半径
        float radius = mRadius - 2;

        // 画圆
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public DashedCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // 1. 获取属性
        mContext = context;
        // Styleable index 1 holds the radius (10 px when unset) and index 0 the colour
        // (colorAccent when unset).
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.DashedCircleView, 0, 0);

        // 2. 获取属性值
        mRadius = array.getDimension(1, 10);
        mColor = array.getColor(0, mContext.getResources().getColor(R.color.colorAccent));

        // 3. 释放
        array.recycle();
    }

    public DashedCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // 1. 获取属性
        mContext = context;
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.DashedCircleView, defStyleAttr, 0);

        // 2. 获取属性值
        mRadius = array.getDimension(1, 10);
        mColor = array.getColor(0, mContext.getResources().getColor(R.color.colorAccent));

        // 3. 释放
        array.recycle();
    }
}
