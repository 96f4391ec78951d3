package com.kp5000.Main.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away when the nested list below it
 * is scrolled up, and comes back when the list is pulled down at its top. It reports every scroll
 * (onScroll) and each change between STATE_NORMAL (header shown) and STATE_STICKY (header
 * scrolled away).
 */
public class StickyNavLayout extends LinearLayout {

	public static final int STATE_NORMAL = 257;
	public static final int STATE_STICKY = 258;

	public interface IScrollListener {
		void onScroll(int h, int delta);

		void stateChange(int state);
	}

	private IScrollListener listener;
	private int state = STATE_NORMAL;

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setIScrollListener(IScrollListener listener) {
		this.listener = listener;
	}

	/** Shows the header again. */
	public void reset() {
		scrollHeader(-getScrollY());
	}

	private int headerHeight() {
		return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
	}

	/** Scrolls the header by delta within [0, header height]; returns what was used. */
	private int scrollHeader(int delta) {
		int target = Math.max(0, Math.min(headerHeight(), getScrollY() + delta));
		int used = target - getScrollY();
		if (used != 0) {
			scrollTo(0, target);
			if (listener != null) {
				listener.onScroll(target, used);
			}
		}
		int newState = target > 0 && target >= headerHeight() ? STATE_STICKY : STATE_NORMAL;
		if (newState != state || used != 0 && target == 0) {
			state = newState;
			if (listener != null) {
				listener.stateChange(state);
			}
		}
		return used;
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		boolean hideHeader = dy > 0 && getScrollY() < headerHeight();
		boolean showHeader = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
		if (hideHeader || showHeader) {
			consumed[1] = scrollHeader(dy);
		}
	}
}
