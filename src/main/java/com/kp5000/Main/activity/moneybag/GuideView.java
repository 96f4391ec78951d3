/*
 * A full-screen overlay attached to the Activity's decor view. Builder writes straight into the
 * one GuideView it creates; show() attaches the custom view and then the overlay itself. onLayout
 * works out the hole from the target's on-screen position and puts the custom view at the hole's
 * lower-right corner. onDraw paints the dim color and clears an oval over the hole. The hole is
 * recomputed on every layout pass, so it follows the target for as long as the overlay is
 * attached.
 */
package com.kp5000.Main.activity.moneybag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dimmed layer over the whole screen with a hole around a target view and a custom view
 * placed beside the hole. A tap anywhere calls the click callback.
 */
public class GuideView extends FrameLayout {

	public enum Direction {
		RIGHT_BOTTOM
	}

	public enum MyShape {
		ELLIPSE
	}

	public interface OnClickCallback {
		void onClicked();
	}

	private View targetView;
	private View customGuideView;
	private int offsetX;
	private int offsetY;
	private Direction direction = Direction.RIGHT_BOTTOM;
	private MyShape shape = MyShape.ELLIPSE;
	private int bgColor = 0xcc000000;
	private OnClickCallback onClickCallback;
	/**
	 * Draws with CLEAR, which erases the pixels it covers instead of painting over them.
	 */
	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF hole = new RectF();

	private GuideView(Context context) {
		super(context);
		// FrameLayout skips onDraw by default; without this call the dim layer and the hole would
		// never be drawn.
		setWillNotDraw(false);
		// A software layer gives the view its own bitmap, so the CLEAR oval makes the overlay
		// transparent at that spot instead of erasing down to the window.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Setting a click listener makes the whole overlay clickable, so it consumes taps that
		// would otherwise reach the views underneath.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickCallback != null) {
					onClickCallback.onClicked();
				}
			}
		});
	}

	public void show() {
		// Does nothing when the overlay is already attached, or when the context is not an
		// Activity, because the decor view is reached through the Activity's window.
		if (getParent() != null || !(getContext() instanceof Activity)) {
			return;
		}
		ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
		// Adding a view that already has a parent throws, so the custom view is added only once,
		// and only if it is free.
		if (customGuideView != null && customGuideView.getParent() == null) {
			addView(customGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void hide() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/**
	 * Leaves the hole empty when there is no target. The target's screen position minus the
	 * overlay's own position gives overlay coordinates: a target at (100, 300) on screen, with the
	 * overlay at (0, 60) and no offset, gives a hole whose top-left corner is (100, 240).
	 */
	private void locateHole() {
		hole.setEmpty();
		if (targetView == null) {
			return;
		}
		int[] target = new int[2];
		int[] self = new int[2];
		targetView.getLocationOnScreen(target);
		getLocationOnScreen(self);
		float left = target[0] - self[0] + offsetX;
		float top = target[1] - self[1] + offsetY;
		hole.set(left, top, left + targetView.getWidth(), top + targetView.getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		locateHole();
		// When there is no custom view or the hole is empty, the custom view keeps the position
		// FrameLayout's own layout gave it.
		if (customGuideView == null || hole.isEmpty()) {
			return;
		}
		int w = customGuideView.getMeasuredWidth();
		int h = customGuideView.getMeasuredHeight();
		// RIGHT_BOTTOM: below the hole, from its right edge.
		int x = (int) hole.right;
		int y = (int) hole.bottom;
		customGuideView.layout(x, y, x + w, y + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor);
		if (hole.isEmpty()) {
			return;
		}
		// ELLIPSE: an oval hole over the target.
		canvas.drawOval(hole, clearPaint);
	}

	public static class Builder {
		/**
		 * Builder owns this single instance; each setter writes into it, and every call to build()
		 * returns that same view.
		 */
		private final GuideView guideView;

		/**
		 * GuideView's constructor is private, so a guide view can only be obtained through
		 * newInstance and build().
		 */
		private Builder(Context context) {
			guideView = new GuideView(context);
		}

		public static Builder newInstance(Context context) {
			return new Builder(context);
		}

		public Builder setTargetView(View targetView) {
			guideView.targetView = targetView;
			return this;
		}

		public Builder setCustomGuideView(View view) {
			guideView.customGuideView = view;
			return this;
		}

		public Builder setOffset(int x, int y) {
			guideView.offsetX = x;
			guideView.offsetY = y;
			return this;
		}

		public Builder setDirection(Direction direction) {
			guideView.direction = direction;
			return this;
		}

		public Builder setShape(MyShape shape) {
			guideView.shape = shape;
			return this;
		}

		public Builder setBgColor(int color) {
			guideView.bgColor = color;
			return this;
		}

		public Builder setOnClickCallback(OnClickCallback callback) {
			guideView.onClickCallback = callback;
			return this;
		}

		public GuideView build() {
			return guideView;
		}
	}
}
