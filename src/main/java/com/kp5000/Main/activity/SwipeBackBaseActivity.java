package com.kp5000.Main.activity;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Base of the screens that a swipe to the right from the left edge closes.
 */
public abstract class SwipeBackBaseActivity extends BaseActivity {

	private static final int EDGE_DP = 24;

	private boolean tracking;
	private float downX;
	private float downY;
	private VelocityTracker velocityTracker;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getRawX();
				downY = ev.getRawY();
				tracking = downX < EDGE_DP * getResources().getDisplayMetrics().density;
				if (tracking) {
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(ev);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (tracking) {
					velocityTracker.addMovement(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (tracking) {
					velocityTracker.addMovement(ev);
					velocityTracker.computeCurrentVelocity(1000);
					float dx = ev.getRawX() - downX;
					float dy = Math.abs(ev.getRawY() - downY);
					int width = getWindow().getDecorView().getWidth();
					boolean swiped = dx > dy && (dx > width / 3f
							|| (dx > 0 && velocityTracker.getXVelocity() > 1000));
					stopTracking();
					if (swiped) {
						finish();
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				stopTracking();
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void stopTracking() {
		tracking = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
