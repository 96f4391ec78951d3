/*
 * Stacks a hidden header line, the refreshable view and a hidden footer line. It takes over
 * touches only once a drag passes the touch slop toward an edge that the subclass reports as ready
 * and the mode allows. onInterceptTouchEvent picks the direction, and onTouchEvent updates the
 * matching line while the finger moves. On release, it either starts a refresh or hides the lines.
 * The refreshing flag set by startRefresh blocks new pulls until onRefreshComplete clears it.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A layout around a scrollable view (the refreshable view) that a pull past its start or end
 * refreshes: the listener is told, a "loading" line shows until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls refresh. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		/**
		 * DISABLED and MANUAL_REFRESH_ONLY permit neither end, and onInterceptTouchEvent rejects
		 * both modes before any test.
		 */
		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public enum AnimationStyle {
		ROTATE, FLIP
	}

	/** Told of a refresh, from either end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told of a refresh, with the end it was pulled from. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * pulledFarEnough halves the raw pull distance before comparing it with its threshold.
	 */
	private static final float FRICTION = 2.0f;

	private T refreshableView;
	private TextView headerView;
	private TextView footerView;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private boolean beingDragged;
	private boolean pullingFromStart;
	private float lastMotion;
	private float initialMotion;
	private int touchSlop;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, mode);
	}

	private void init(Context context, AttributeSet attrs) {
		// The subclass's direction is read during construction, so an override must not depend on
		// subclass fields.
		setOrientation(getPullToRefreshScrollDirection() == Orientation.VERTICAL ? VERTICAL : HORIZONTAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = createLoadingView(context);
		footerView = createLoadingView(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the refreshable view fill whatever space the two lines
		// leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLoadingView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		// 12 dp in pixels, which is 24 at density 2.0.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setVisibility(GONE);
		return view;
	}

	/** The view that scrolls and is refreshed. */
	public final T getRefreshableView() {
		return refreshableView;
	}

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first item at its start. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its last item at its end. */
	protected abstract boolean isReadyForPullEnd();

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Only one listener kind is kept, because setting either form clears the other.
	 */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** Ends the refresh that a pull started: the loading line goes. */
	public final void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
		footerView.setVisibility(GONE);
	}

	private float motionOf(MotionEvent event) {
		return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? event.getY() : event.getX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, and in the two modes that permit no pull, every touch passes to the
		// child.
		if (refreshing || mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// lastMotion stays at the down point during interception, so the slop test
				// measures from where the finger went down.
				lastMotion = initialMotion = motionOf(event);
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float diff = motionOf(event) - lastMotion;
				if (Math.abs(diff) > touchSlop) {
					// A positive diff means the finger moved down or right, toward the start. A
					// drag that the ready checks reject leaves beingDragged false, and the child
					// keeps scrolling.
					if (diff > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
						beingDragged = true;
						pullingFromStart = true;
					} else if (diff < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
						beingDragged = true;
						pullingFromStart = false;
					}
				}
				break;
		}
		// Returning true takes the rest of the gesture, so the following events reach
		// onTouchEvent.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an accepted drag, touches get the plain LinearLayout handling.
		if (!beingDragged) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				lastMotion = motionOf(event);
				TextView target = pullingFromStart ? headerView : footerView;
				target.setVisibility(VISIBLE);
				// Shows the release prompt once pulledFarEnough passes, and otherwise the pull
				// prompt for that end.
				target.setText(pulledFarEnough() ? "松开刷新" : (pullingFromStart ? "下拉刷新" : "上拉加载"));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				// A cancel never refreshes, and an up short of the threshold hides the lines
				// through onRefreshComplete.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && pulledFarEnough()) {
					startRefresh();
				} else {
					onRefreshComplete();
				}
				return true;
		}
		return true;
	}

	private boolean pulledFarEnough() {
		// With a header height of 48 and a touch slop of 16, the finger must travel more than 128
		// pixels, since 128 / 2 = 64 is not greater than 48 + 16.
		float distance = Math.abs(lastMotion - initialMotion) / FRICTION;
		return distance > (pullingFromStart ? headerView : footerView).getHeight() + touchSlop;
	}

	private void startRefresh() {
		// Set first, so that onInterceptTouchEvent ignores touches while the listener works.
		refreshing = true;
		TextView target = pullingFromStart ? headerView : footerView;
		target.setVisibility(VISIBLE);
		target.setText("正在加载...");
		// The single-method listener takes precedence. The two-method one is told which end the
		// pull came from.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (pullingFromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
