/*
 * Swaps a content view for another view at the same position in its parent, reusing the original's
 * layout parameters, and can put the original back. The parent and position are found lazily on
 * the first showView call and kept afterwards.
 */
package com.base.library.util.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PlaceholderSwitcher implements PlaceholderHost
{
	private ViewGroup parent;
	private ViewGroup.LayoutParams layoutParams;
	private View originalView;
	private int index;
	private View currentView;

	public PlaceholderSwitcher(View view) {
		originalView = view;
	}

	private void initParent() {

		layoutParams = originalView.getLayoutParams();

		if (originalView.getParent() != null) {
			parent = (ViewGroup) originalView.getParent();
		} else {
			// Without a parent, the window's content frame is used, and the position stays 0 when
			// the view is not found among its children.
			parent = (ViewGroup) originalView.getRootView().findViewById(android.R.id.content);
		}

		// 删除已经添加的stateView
		for (int i = 0, count = parent.getChildCount(); i < count; i++) {
			View child = parent.getChildAt(i);
			// Children whose String tag contains StatusLayoutManager.TAG are treated as leftover
			// status views.
			if (child != null && child.getTag() instanceof String && ((String) child.getTag()).contains(StatusLayoutManager.TAG)) {
				parent.removeView(child);
			}
		}

		for (int i = 0, count = parent.getChildCount(); i < count; i++) {
			View child = parent.getChildAt(i);
			if (originalView == child) {
				index = i;
				break;
			}
		}
		currentView = originalView;
	}

	@Override
	public View inflate2(int layoutResID) {
		// The layout is inflated without a root, so it receives layout parameters only when
		// showView inserts it.
		return LayoutInflater.from(originalView.getContext()).inflate(layoutResID, null);
	}

	@Override
	public void restoreOriginal() {
		showView(originalView);
	}

	@Override
	public void showView(View view) {
		if (parent == null) {
			initParent();
		}
		currentView = view;
		View currentView = parent.getChildAt(index);
		// Nothing changes if the view already sits at the slot, or if it is already a child of
		// this parent at another position.
		if (currentView != view) {
			ViewGroup viewParent = (ViewGroup) view.getParent();
			if (viewParent == parent) {
				return;
			}
			if (viewParent != null) {
				viewParent.removeView(view);
			}
			parent.removeViewAt(index);
			parent.addView(view, index, layoutParams);
		}
	}
}
