/*
 * Paints a translucent dark band around a centred square, a white outline on the square and a
 * green line that moves down it six pixels per frame. Each onDraw schedules the next one 20 ms
 * later, and drawViewfinder sends the line back to the top.
 */
package com.kp5000.Main.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner's overlay: dims everything outside a centred square, frames the square and runs a
 * scan line across it.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY_MS = 20L;
	private static final int SCAN_LINE_STEP = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private int scanLineY = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Draws the viewfinder again, with the scan line restarting at the top. */
	public void drawViewfinder() {
		scanLineY = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The side is five eighths of the shorter view side, centred: a 1080 by 1920 view gives
		// 675, so the square spans 202 to 877 across and 622 to 1297 down.
		int side = Math.min(width, height) * 5 / 8;
		frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(frame, paint);

		// Catches the -1 set by drawViewfinder and a line that has passed the bottom, restarting
		// it at the top.
		if (scanLineY < frame.top || scanLineY > frame.bottom) {
			scanLineY = frame.top;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GREEN);
		canvas.drawRect(frame.left + 4, scanLineY, frame.right - 4, scanLineY + 3, paint);
		scanLineY += SCAN_LINE_STEP;
		postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
	}
}
