/*
 * Draws a thin loading bar across the top of the view whose length is the given percent of its
 * width, redrawn on each setProgress call.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.kp5000.Main.R;

public class WebViewProgressBar extends View {
	private static final int[] colors;
	/**
	 * Pixel height of the bar, used as both the stroke width and the rectangle's bottom.
	 */
	private static final int HEIGHT = 6;

	private Paint paint;
	/**
	 * Starts at 1 so a sliver shows before the first setProgress call.
	 */
	private int progress = 1;

	static {
		//渐变色
		colors = new int[] { 0xff7ad237, 0xff8ac14a, 0x0035b056 };
	}

	public WebViewProgressBar(Context context) {
		this(context, null);
	}

	public WebViewProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initPaint(context);
	}

	private void initPaint(Context context) {
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(HEIGHT);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(context.getResources().getColor(R.color.web_load_color));
	}

	public void setProgress(int progress) {
		this.progress = progress;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: width 720 and progress 50 give a right edge of 720*50/100 = 360. Multiplying
		// first keeps integer precision, and the STROKE style draws the rectangle's outline with a
		// 6 px line.
		canvas.drawRect(0, 0, getWidth() * progress / 100, HEIGHT, paint);
	}
}
