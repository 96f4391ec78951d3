/*
 * onMeasure measures every child, groups the visible ones into lines that fit the width inside the
 * padding, and stores them in mWarpLineGroup. onLayout places those stored lines, so it relies on
 * a measure pass having run first. downFlag is read in both passes, so a change to it shows only
 * after the next measure and layout.
 */
package com.kp5000.Main.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and wraps to a new line when a line is full. While
 * downFlag is set only the first line is shown; getmWarpLineGroup() holds every line.
 */
public class WarpLinearLayout extends ViewGroup {

	/** True: folded to the first line; false: every line shown. */
	public boolean downFlag = true;

	private final List<WarpLine> mWarpLineGroup = new ArrayList<>();

	public WarpLinearLayout(Context context) {
		this(context, null);
	}

	public WarpLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, every child goes on one line.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		mWarpLineGroup.clear();
		WarpLine line = new WarpLine();
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// A child starts a new line only if the current line already has a child, so a child
			// wider than the limit still gets a line of its own. With a 300 px limit, widths 120,
			// 120 and 100 give lines of 240 and 100.
			if (!line.views.isEmpty() && line.width + child.getMeasuredWidth() > maxLineWidth) {
				mWarpLineGroup.add(line);
				line = new WarpLine();
			}
			line.add(child);
			widest = Math.max(widest, line.width);
		}
		if (!line.views.isEmpty()) {
			mWarpLineGroup.add(line);
		}
		int height = 0;
		for (int i = 0; i < mWarpLineGroup.size(); i++) {
			// While folded, only the first line's height counts.
			if (downFlag && i > 0) {
				break;
			}
			height += mWarpLineGroup.get(i).height;
		}
		// An exact width is taken as given. Otherwise the width is the widest line plus padding,
		// capped by the AT_MOST size.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(widest + getPaddingLeft() + getPaddingRight(),
				widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = getPaddingTop();
		for (int i = 0; i < mWarpLineGroup.size(); i++) {
			WarpLine line = mWarpLineGroup.get(i);
			int left = getPaddingLeft();
			for (View child : line.views) {
				if (downFlag && i > 0) {
					// Children of hidden lines get an empty rectangle at the origin, so they take
					// no space.
					child.layout(0, 0, 0, 0);
					continue;
				}
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
			top += line.height;
		}
	}

	/**
	 * The list is rebuilt in every onMeasure, so callers see the lines from the latest measure.
	 */
	public List<WarpLine> getmWarpLineGroup() {
		return mWarpLineGroup;
	}

	/** One line of children. */
	public static final class WarpLine {
		private final List<View> views = new ArrayList<>();
		private int width;
		private int height;

		private void add(View view) {
			views.add(view);
			width += view.getMeasuredWidth();
			// A line is as wide as its children together and as tall as its tallest child.
			height = Math.max(height, view.getMeasuredHeight());
		}
	}
}
