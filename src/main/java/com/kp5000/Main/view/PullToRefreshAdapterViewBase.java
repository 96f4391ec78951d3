/*
 * Supplies the list-specific edge tests that PullToRefreshBase uses to decide whether a pull may
 * start. It also forwards adapter, item-click and empty-view setup to the wrapped AbsListView.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A PullToRefreshBase around a list or grid: pulls start at its first and last items.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	public void setAdapter(ListAdapter adapter) {
		((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public final void setEmptyView(View emptyView) {
		T view = getRefreshableView();
		// Views that implement EmptyViewMethodAccessor send their own setEmptyView back to this
		// method. Calling setEmptyViewInternal reaches the AdapterView setter without looping.
		if (view instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) view).setEmptyViewInternal(emptyView);
		} else {
			view.setEmptyView(emptyView);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		// An empty list counts as being at both edges.
		if (view.getCount() == 0) {
			return true;
		}
		View first = view.getChildAt(0);
		// Ready only when position 0 is the first child and its top has not scrolled above the top
		// padding.
		return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		int count = view.getCount();
		if (count == 0) {
			return true;
		}
		View last = view.getChildAt(view.getChildCount() - 1);
		// With count 20, the last visible position must be 19, and that child's bottom must sit
		// inside the bottom padding.
		return view.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
