/*
 * Draws its text rotated 45 degrees clockwise about the point one third across and one third down
 * its measured size.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字旋转45度绘制的TextView
 *
 */
public class JZADScoreTextView extends TextView {

	public JZADScoreTextView(Context context) {
		super(context);
	}

	public JZADScoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//旋转一定角度
		canvas.rotate(45, getMeasuredWidth()/3, getMeasuredHeight()/3);
		// The rotation must come before this call so the text itself is painted on the rotated
		// canvas.
		super.onDraw(canvas);
	}

	
	
}
