/*
 * Draws a pill-shaped progress bar made of a stroked outline, an inset background fill and a
 * filled pill whose width follows an animated fraction, plus a highlight bitmap on the bar's
 * leading edge while animating. startAnime runs a ValueAnimator from 0.04 to the given fraction
 * over a duration read from styled attributes, and onAnimationUpdate turns each value into a pixel
 * width and redraws. The default size is the screen width less 30 dp by 20 dp, and onMeasure
 * replaces it with the exact spec size when one is given.
 */
package com.kp5000.Main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.SysUtil;

/**
 * 带动画的圆角矩形进度条
 */
public class RoundRectProgressView extends View implements ValueAnimator.AnimatorUpdateListener {

    public RoundRectProgressView(Context context) {
        this(context,null);
        init(context);
    }

    public RoundRectProgressView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
        init(context);
    }

    /**
     * Both shorter constructors chain here, so attributes are read even when the AttributeSet is
     * null; the first styleable attribute gives the animation length in ms, 5000 if unset.
     */
    public RoundRectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectProgressView);
        mDuring = a.getInteger(0,5000);
        a.recycle();

        init(context);
    }

    private void init(Context context) {
        // Fallback size that onMeasure returns when a spec is not EXACTLY.
        mWidth = SysUtil.getScreenWidth(context) - SysUtil.dip2px(context, 30);
        mHeight = SysUtil.dip2px(context, 20);
        // A 2 px stroke; the outline rect is inset by half of it so the stroke stays inside the
        // view, e.g. spanning 1 to width minus 1.
        mStrokeWidth = 2;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        mBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.progress_light);
        mBitmapWidth = mBitmap.getWidth();
        mBitmapHeight = mBitmap.getHeight();
    }

    private int mWidth,mHeight;
    private int mStrokeWidth;
    private float mProgressWidth = 0;
    private Paint mPaint;
    /**
     * Gates the highlight bitmap and stays true until the animated width equals the full width.
     */
    private boolean isAnima = false;

    private ValueAnimator mAnimator;
    private Bitmap mBitmap;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private int mDuring;

    @Override
    protected void onDraw(Canvas canvas) {
        int color_progress = getResources().getColor(R.color.round_progress);
        mPaint.setColor(color_progress);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        RectF rect = new RectF(mStrokeWidth/2,mStrokeWidth/2,mWidth-mStrokeWidth/2,mHeight-mStrokeWidth/2);
        canvas.drawRoundRect(rect,mHeight/2,mHeight/2,mPaint);

        int color_progress_bg = getResources().getColor(R.color.round_progress_bg);
        mPaint.setColor(color_progress_bg);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        // The background is inset by the full stroke width and its radius is reduced by the same
        // amount, so it sits just inside the outline; e.g. a height of 40 px gives an outer radius
        // of 20 and an inner radius of 18.
        RectF rect2 = new RectF(mStrokeWidth,mStrokeWidth,mWidth-mStrokeWidth,mHeight-mStrokeWidth);
        canvas.drawRoundRect(rect2,mHeight/2-mStrokeWidth,mHeight/2-mStrokeWidth,mPaint);

        mPaint.setColor(color_progress);
        mPaint.setStyle(Paint.Style.FILL);
        // The progress pill starts at x 0 and spans mProgressWidth over the outline, with zero
        // width before the first update.
        RectF rect3 = new RectF(0,0,mProgressWidth,mHeight);
        canvas.drawRoundRect(rect3,mHeight/2, mHeight / 2,mPaint);

        if(isAnima) {
            Rect src = new Rect(0, 0, mBitmapWidth, mBitmapHeight);
            // The highlight is centred on the progress edge and stretched to the full view height;
            // e.g. an edge at 300 px with a 40 px bitmap covers 280 to 320.
            Rect dst = new Rect((int) (mProgressWidth - mBitmapWidth / 2), 0, (int) (mProgressWidth + mBitmapWidth / 2), mHeight);
            canvas.drawBitmap(mBitmap, src, dst, mPaint);
        }

    }

    public void startAnime(float progress) {
        isAnima = true;
        // progress is a fraction of the width, so 0.5 ends at half the bar, and starting at 0.04
        // draws a short pill on the first frame.
        mAnimator = ValueAnimator.ofFloat(0.04f, progress).setDuration(mDuring);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(RoundRectProgressView.this);
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size overwrites the defaults, so later draws and progress widths use the
        // laid-out dimensions.
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if(specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            return mWidth;
        }
    }

    private int measureHeight(int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);

        if(specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            return mHeight;
        }
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float result = (Float) animation.getAnimatedValue();
        mProgressWidth = mWidth * result;
        // The highlight hides only when the bar reaches exactly the full width, which means
        // progress 1.0; any smaller end value leaves it drawn after the animation stops.
        isAnima = !(mProgressWidth == mWidth);
        invalidate();
    }
}
