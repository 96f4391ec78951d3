/*
 * Draws a dimmed layer over the activity's decor view, clears a hole over the builder's target
 * view, and places each component's view around that hole. show inflates each component's view and
 * adds it to a MaskView. It records the view with its component in placements, attaches the mask
 * at full size and plays the enter animation if one is set. MaskView's onLayout finds the target
 * in its own coordinates and places each recorded view. dispatchDraw paints the mask, clears the
 * hole and then draws the children, and an ACTION_UP touch calls dismiss when outsideTouchable is
 * set. dismiss detaches the mask, after the exit animation when one is set, and drops the
 * reference, so a later show builds a new mask.
 */
package com.kp5000.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * A mask over the whole activity with a hole around the target view and the components laid
 * out beside it.
 */
public class Guide {

	private final GuideBuilder builder;
	private MaskView maskView;

	Guide(GuideBuilder builder) {
		this.builder = builder;
	}

	public void show(Activity activity) {
		// While a mask exists, a second show returns at once, so views and animations are never
		// added twice.
		if (maskView != null) {
			return;
		}
		ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
		maskView = new MaskView(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Component component : builder.components) {
			View view = component.getView(inflater);
			maskView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Each view is paired with the component that made it, so onLayout can read that
			// component's anchor, fit and offsets.
			maskView.placements.add(new Object[]{view, component});
		}
		content.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// -1 is the builder's default and means no enter animation.
		if (builder.enterAnimationId != -1) {
			maskView.startAnimation(AnimationUtils.loadAnimation(activity, builder.enterAnimationId));
		}
	}

	public void dismiss() {
		if (maskView != null && maskView.getParent() != null) {
			// These are final locals because the listener runs after maskView has already been set
			// to null at the end of this method.
			final View mask = maskView;
			final ViewGroup parent = (ViewGroup) mask.getParent();
			if (builder.exitAnimationId != -1) {
				Animation exit = AnimationUtils.loadAnimation(mask.getContext(), builder.exitAnimationId);
				exit.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The removal is posted to the parent's queue, so it runs after the
						// animation's end callback has returned rather than inside it.
						parent.post(new Runnable() {
							@Override
							public void run() {
								parent.removeView(mask);
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				mask.startAnimation(exit);
			} else {
				parent.removeView(mask);
			}
		}
		// The reference is cleared even when the mask was never attached, so the next show always
		// starts fresh.
		maskView = null;
	}

	private class MaskView extends FrameLayout {
		final java.util.List<Object[]> placements = new java.util.ArrayList<Object[]>();
		private final Paint maskPaint = new Paint();
		private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF target = new RectF();

		MaskView(Context context) {
			super(context);
			setWillNotDraw(false);
			// A software layer gives the mask its own bitmap, so the CLEAR paint in dispatchDraw
			// erases only the mask's pixels and the content underneath shows through the hole.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			// The builder's alpha (0–255, default 150) sets how dark the black mask is.
			maskPaint.setColor(Color.argb(builder.alpha, 0, 0, 0));
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		/**
		 * Window positions are subtracted to get the target's bounds in the mask's own
		 * coordinates. For example, a 200x80 target at window (40, 260) under a mask at (0, 0)
		 * gives the rectangle (40, 260, 240, 340). With no target, the rectangle is empty and no
		 * hole is drawn.
		 */
		private void locateTarget() {
			if (builder.targetView == null) {
				target.setEmpty();
				return;
			}
			int[] loc = new int[2];
			int[] own = new int[2];
			builder.targetView.getLocationInWindow(loc);
			getLocationInWindow(own);
			float left = loc[0] - own[0];
			float top = loc[1] - own[1];
			target.set(left, top, left + builder.targetView.getWidth(), top + builder.targetView.getHeight());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			// The target is located again on every layout, so the hole and the components follow
			// the target if it moves.
			locateTarget();
			float density = getResources().getDisplayMetrics().density;
			for (Object[] p : placements) {
				View view = (View) p[0];
				Component c = (Component) p[1];
				int w = view.getMeasuredWidth();
				int h = view.getMeasuredHeight();
				float x;
				float y;
				// The default anchor centres the view on the target. Worked example:
				// ANCHOR_BOTTOM, centre fit, a 100x50 view and the target (40, 260, 240, 340) give
				// x = 140 − 50 = 90 and y = 340. An x offset of 10 at density 3 then adds 30, so x
				// = 120.
				switch (c.getAnchor()) {
					case Component.ANCHOR_LEFT:
						x = target.left - w;
						y = fit(c.getFitPosition(), target.top, target.bottom, h);
						break;
					case Component.ANCHOR_RIGHT:
						x = target.right;
						y = fit(c.getFitPosition(), target.top, target.bottom, h);
						break;
					case Component.ANCHOR_TOP:
						x = fit(c.getFitPosition(), target.left, target.right, w);
						y = target.top - h;
						break;
					case Component.ANCHOR_BOTTOM:
						x = fit(c.getFitPosition(), target.left, target.right, w);
						y = target.bottom;
						break;
					default:
						x = target.centerX() - w / 2f;
						y = target.centerY() - h / 2f;
						break;
				}
				x += c.getXOffset() * density;
				y += c.getYOffset() * density;
				// The position is cut to whole pixels, and the view keeps the size it was measured
				// at.
				view.layout((int) x, (int) y, (int) x + w, (int) y + h);
			}
		}

		/**
		 * Any fit value other than FIT_START or FIT_END centres the view along the target's edge.
		 * With FIT_END, the view's far edge lines up with the target's end.
		 */
		private float fit(int fitPosition, float start, float end, int size) {
			if (fitPosition == Component.FIT_START) {
				return start;
			}
			if (fitPosition == Component.FIT_END) {
				return end - size;
			}
			return (start + end) / 2f - size / 2f;
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			// Order matters: the mask is painted first, then the hole is erased, then the children
			// are drawn. This keeps the components from being erased with the hole.
			canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
			if (!target.isEmpty()) {
				// Style 1 draws a circle whose radius is half the longer side, so a 200x80 target
				// gets a 100-pixel circle. Any other style clears the target's exact rectangle.
				if (builder.highTargetGraphStyle == 1) {
					canvas.drawCircle(target.centerX(), target.centerY(),
							Math.max(target.width(), target.height()) / 2f, clearPaint);
				} else {
					canvas.drawRect(target, clearPaint);
				}
			}
			super.dispatchDraw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && builder.outsideTouchable) {
				dismiss();
			}
			// Every touch that reaches the mask is consumed, so the screen beneath gets none of
			// them. Only the release dismisses, and only when outsideTouchable is set.
			return true;
		}
	}
}
