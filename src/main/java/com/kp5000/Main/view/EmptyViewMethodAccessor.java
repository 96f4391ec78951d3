package com.kp5000.Main.view;

import android.view.View;

/**
 * Lets a PullToRefreshAdapterViewBase pass the empty view of its adapter view on to the adapter
 * view's own setEmptyView.
 */
public interface EmptyViewMethodAccessor {
	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}
