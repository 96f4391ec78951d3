/*
 * Bridges SwipeRefreshLayout's pull-down callback to a two-method listener. It adds bottom loading
 * by watching the scroll of any RecyclerView added as a direct child. The loading flag is cleared
 * only through setRefreshing(false), which keeps onLoad from firing again until then.
 */
package com.kp5000.Main.view.SwipyRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh in both directions: pulling down at the top calls onRefresh(TOP); scrolling a
 * RecyclerView child to its end calls onLoad(BOTTOM) for the next page. setRefreshing(false) ends
 * either.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

	public static final int TOP = 0;
	public static final int BOTTOM = 1;

	public interface OnRefreshListener {
		void onRefresh(int direction);

		void onLoad(int direction);
	}

	private OnRefreshListener listener;
	private boolean loading;

	public SwipyRefreshLayout(@NonNull Context context) {
		this(context, null);
	}

	public SwipyRefreshLayout(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
		// This listener stays registered on the base class, and setOnRefreshListener below only
		// changes the target it forwards to.
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (listener != null) {
					listener.onRefresh(TOP);
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);
		// This also ends a bottom load, so the next scroll to the end can call onLoad again.
		if (!refreshing) {
			loading = false;
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child instanceof RecyclerView) {
			((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
					// Fires on a downward scroll that reaches the end (canScrollVertically(1) is
					// false) while no load or refresh is running.
					if (dy > 0 && !loading && !isRefreshing() && !recyclerView.canScrollVertically(1)
							&& listener != null) {
						loading = true;
						listener.onLoad(BOTTOM);
					}
				}
			});
		}
	}
}
