/*
 * Circular progress view: a background ring in one colour, a clockwise arc from the top in another
 * colour for the progress fraction, and centred "progress/total" text drawn with two separate
 * paints. Colours, text sizes and stroke width come from the CirclrProgressView styleable when the
 * view is inflated from XML, and from fixed resource defaults with the context-only constructor;
 * both paths then call init to build the paints. setProgressAndText, which ContactUploadDialog
 * uses, sets the arc and the text, while setProgress changes only the arc.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;

public class CirclrProgressView extends View {

	private     Paint mPaint;
	private     Paint mTotalTextPaint,mProgressTextPaint;
	/**
	 * These are 0 until onMeasure runs, and non-exact specs return the previous value, so the view
	 * needs exact width and height to draw a visible ring.
	 */
	private     int   mWidth;
	private     int   mHeight;

	private     int mCircleColor;
	private     int mProgressColor;
	private     int mTotalTextColor;
	private		int mProgressTextColor;
	private     int mTotalTextSize;
	private		int mProgressTextSize;
	private     int mProgressStrokSize;
	private String mTotalText;
	private String mProgressText;
	private float mProgress;

	public CirclrProgressView(Context context) {
		super(context);
		mCircleColor = getResources().getColor(R.color.font_color_e7e7e7);
		mProgressColor = getResources().getColor(R.color.font_color_de4141);
		mTotalTextColor = getResources().getColor(R.color.font_color_cacaca);
		mProgressTextColor = getResources().getColor(R.color.black);
		mTotalTextSize = SysUtil.dip2px(context,20);
		mProgressTextSize = SysUtil.dip2px(context,20);
		mProgressStrokSize = SysUtil.dip2px(context,4);
		init();
	}

	public CirclrProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclrProgressView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclrProgressView);
		// Attributes are read by index 0 to 6 and depend on the declaration order of
		// R.styleable.CirclrProgressView: 3 is the total text size and 4 is the progress text
		// colour.
		mCircleColor = typedArray.getColor(0, getResources().getColor(R.color.font_color_e7e7e7));
		mProgressColor = typedArray.getColor(1, getResources().getColor(R.color.font_color_de4141));
		mTotalTextColor = typedArray.getColor(2, getResources().getColor(R.color.font_color_cacaca));
		mProgressTextColor = typedArray.getColor(4,getResources().getColor(R.color.black));

		mTotalTextSize = typedArray.getDimensionPixelSize(3, SysUtil.dip2px(context,20));
		mProgressTextSize = typedArray.getDimensionPixelSize(5, SysUtil.dip2px(context,20));
		mProgressStrokSize = typedArray.getDimensionPixelSize(6,SysUtil.dip2px(context,4));
		// recycle must follow the last read from the TypedArray.
		typedArray.recycle();
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = measureWidth(widthMeasureSpec);
		mHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);

	}

	private int measureWidth(int pWidthMeasureSpec) {
		int result = 0;
		int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
		int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			result = widthSize;
		} else {
			result = mWidth;

		}
		return result;
	}

	private int measureHeight(int pHeightMeasureSpec) {
		int result = 0;
		int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
		int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			result = heightSize;
		} else {
			result = mHeight;
		}
		return result;
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mTotalTextPaint = new Paint();
		mTotalTextPaint.setAntiAlias(true);
		mTotalTextPaint.setDither(true);
		mTotalTextPaint.setColor(mTotalTextColor);
		mTotalTextPaint.setTextSize(mTotalTextSize);

		mProgressTextPaint = new Paint();
		mProgressTextPaint.setAntiAlias(true);
		mProgressTextPaint.setDither(true);
		mProgressTextPaint.setColor(mProgressTextColor);
		mProgressTextPaint.setTextSize(mProgressTextSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(mWidth / 2, mHeight / 2);
		// The stroke is subtracted so the outer edge touches the shorter side: a 100x100 view with
		// an 8 px stroke gives radius 46, and the stroke spans 42 to 50.
		int radius = (Math.min(mWidth, mHeight) - mProgressStrokSize)/2;
		mPaint.setStrokeWidth(mProgressStrokSize);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mCircleColor);
		canvas.drawCircle(0, 0, radius, mPaint);

		// At zero or below only the background ring is drawn.
		if (mProgress > 0){
			mPaint.setColor(mProgressColor);
			mPaint.setStrokeWidth(mProgressStrokSize);
			mPaint.setStyle(Paint.Style.STROKE);
			RectF rectF = new RectF(-radius, -radius, radius, radius);
			canvas.drawArc(rectF, -90,
					mProgress * 360, false, mPaint);
		}

		if (!StringUtils.isBlank(mTotalText) && !StringUtils.isBlank(mProgressText)){
			String text = "/" + mTotalText;
			float x = mProgressTextPaint.measureText(mProgressText);
			float tx = mTotalTextPaint.measureText(text);
			float width = x + tx;
			// The start x is minus half the combined width, so "3" followed by "/10" is centred as
			// one string.
			width = 0 - width / 2;
			Paint.FontMetrics fontMetrics = mTotalTextPaint.getFontMetrics();
			// This baseline offset centres the total paint's line box vertically: with top -20 and
			// bottom 5, it is 25/2 - 5 = 7.5.
			float baseX = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
			canvas.drawText(mProgressText, width, baseX, mProgressTextPaint);
			canvas.drawText(text, width+x, baseX, mTotalTextPaint);
		}
	}

	public void setProgress(float progress){
		// Values above 1 are clamped only here; setProgressAndText stores its value as given.
		mProgress = progress > 1 ? 1 : progress;
		invalidate();
	}

	public void setProgressAndText(float progress, String progressText,String total){
		mProgress = progress;
		mTotalText = total;
		mProgressText = progressText;
		// A total longer than three characters shrinks both paints to 90% of the configured sizes,
		// for example 20 px to 18 px; nothing here restores full size for later, shorter totals.
		if (total != null && total.length() > 3){
			int progressSize = (int)(mProgressTextSize * 18 / 20f);
			int totalSize = (int)(mTotalTextSize * 18 / 20f);
			if (mProgressTextPaint != null)
				mProgressTextPaint.setTextSize(progressSize);
			if (mTotalTextPaint != null)
				mTotalTextPaint.setTextSize(totalSize);
		}
		invalidate();
		requestLayout();
	}

}
