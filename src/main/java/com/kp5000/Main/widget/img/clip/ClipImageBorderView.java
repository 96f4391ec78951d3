/*
 * Paints four translucent black bands around a centred square, then a 2-pixel white outline on its
 * edge. The square is recomputed from the current size and padding at every draw.
 */
package com.kp5000.Main.widget.img.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The clip frame drawn over the picture: the square that BackZoomImageView.clip cuts out (the
 * shorter side less the horizontal padding on both ends, centred), with the rest dimmed.
 */
public class ClipImageBorderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mHorizontalPadding;

	public ClipImageBorderView(Context context) {
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.mHorizontalPadding = horizontalPadding;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Example: a 1080x1920 view with padding 40 gives side 1000, left 40 and top 460.
		int side = Math.min(width, height) - mHorizontalPadding * 2;
		int left = (width - side) / 2;
		int top = (height - side) / 2;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xaa000000);
		// The bands above and below span the full width, while the side bands cover only the
		// square's height, so no area is dimmed twice.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top + side, width, height, paint);
		canvas.drawRect(0, top, left, top + side, paint);
		canvas.drawRect(left + side, top, width, top + side, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(left, top, left + side, top + side, paint);
	}
}
