package com.kp5000.Main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * A SwipeMenuListView that a pull past its first or last item refreshes. Its first row is the pull
 * header (as in the library this stands for), so callers take item positions minus one.
 */
public class PullToRefreshSwipMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshSwipMenuListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshSwipMenuListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshSwipMenuListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView list = new InternalSwipeMenuListView(context, attrs);
		list.addHeaderView(new FrameLayout(context), null, false);
		return list;
	}

	class InternalSwipeMenuListView extends SwipeMenuListView implements EmptyViewMethodAccessor {

		InternalSwipeMenuListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshSwipMenuListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
