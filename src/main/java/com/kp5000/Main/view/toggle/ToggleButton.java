/*
 * Draws a pill-shaped switch whose colour and knob side follow toggleOn. A click on the view runs
 * toggle, which flips the state, redraws and tells the listener. setToggleOn and setToggleOff
 * change the state without telling anyone.
 */
package com.kp5000.Main.view.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob; a tap flips it and tells the
 * OnToggleChanged listener.
 */
public class ToggleButton extends View {

	/** Told of each flip by a tap. */
	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean toggleOn;
	private boolean animate;
	private OnToggleChanged listener;
	private int onColor = Color.parseColor("#4ebb7f");
	private int offColor = Color.parseColor("#dadbda");

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Every click on the view is routed to toggle, so a single tap both flips the state and
		// notifies the listener.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/** Flips the switch and tells the listener. */
	public void toggle() {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	/**
	 * Sets the state without telling the listener, unlike toggle; setToggleOff below works the
	 * same way.
	 */
	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	public void setAnimate(boolean animate) {
		this.animate = animate;
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// The corner radius is half the height, so both ends of the track are semicircles; for a
		// 100x40 view r is 20.
		float r = h / 2f;
		paint.setColor(toggleOn ? onColor : offColor);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob sits at x = r when off and at w - r when on (80 in the 100x40 example). Its
		// radius r - 2 leaves a 2-pixel rim of track colour around it.
		float cx = toggleOn ? w - r : r;
		canvas.drawCircle(cx, r, r - 2, paint);
	}
}
