/*
 * Draws outlined text by keeping a second TextView, never attached, with the same attributes and
 * text, whose paint uses stroke style. onDraw draws that copy first and the normal fill on top.
 * Layout params, measuring and layout are forwarded to the copy so the two stay the same size.
 * onMeasure copies text across whenever the two differ.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kp5000.Main.R;

/**
 * 
 * 描边textview
 * 
 */
public class StrokeTextView extends TextView {
	private TextView borderText = null;

	public StrokeTextView(final Context context) {
		super(context);
		borderText = new TextView(context);
		init();
	}

	public StrokeTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		borderText = new TextView(context, attrs);
		init();
	}

	public StrokeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		borderText = new TextView(context, attrs, defStyle);
		init();
	}

	public void init() {
		TextPaint tp1 = borderText.getPaint();
		// Outline line width in pixels; half of it lies outside the glyphs and stays visible under
		// the fill.
		tp1.setStrokeWidth(4);
		tp1.setStyle(Paint.Style.STROKE);
		// Default outline color from resources; setStrokeColor replaces it.
		borderText.setTextColor(getResources().getColor(R.color.border_text));
		borderText.setGravity(getGravity());
	}

	public void setStrokeColor(final int color) {
		borderText.setTextColor(color);
	}

	@Override
	public void setLayoutParams(final android.view.ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		borderText.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		CharSequence tt = borderText.getText();
		// Picks up text set through setText on this view rather than updateText, so the outline
		// does not show stale text.
		if (tt == null || !tt.equals(this.getText())) {
			borderText.setText(getText());
			this.postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		borderText.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		borderText.layout(left, top, right, bottom);

	}

	@Override
	protected void onDraw(final Canvas canvas) {

		// Outline first, then the fill over it, so the fill covers the stroke's inner half.
		borderText.draw(canvas);
		super.onDraw(canvas);
	}

	/**
	 * 更新显示内容
	 * @param text
	 */
	public void updateText(String text) {
		StrokeTextView.this.setText(text);
		borderText.setText(text);
	}
}
