/*
 * Switches a content area between its content and loading, empty, error or custom views, recording
 * which one is visible as a numeric state. The placeholder views are inflated on first use and
 * then cached. Each show method updates its view before handing it to the PlaceholderHost to swap
 * in.
 */
package com.base.library.util.loading;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.library.R;

public class StatusLayoutManager {

	/**
	 * PlaceholderSwitcher uses this marker to find and remove leftover status views.
	 */
	public static final String TAG = "c";
	private PlaceholderHost placeholder;
	private View emptyView;
	private View errorView;
	private View loadingView;
	// 1: content, 2: loading, 3: empty or error, 5: custom view
	private int state = 1;

	public StatusLayoutManager(View oldView) {
		this(new PlaceholderSwitcher(oldView));
	}

	public StatusLayoutManager(PlaceholderHost placeholder) {
		this.placeholder = placeholder;
	}

	public int getState() {
		return state;
	}

	public View getEmptyView() {
		if (emptyView == null) {
			// Double-checked lazy creation that locks on the class, so every instance shares one
			// lock.
			synchronized (StatusLayoutManager.class) {
				if (emptyView == null) {
					emptyView = placeholder.inflate2(R.layout.load_empty);
				}
			}
		}
		return emptyView;
	}

	public View getErrorView() {
		if (errorView == null) {
			synchronized (StatusLayoutManager.class) {
				if (errorView == null) {
					errorView = placeholder.inflate2(R.layout.load_error);
				}
			}
		}
		return errorView;
	}

	public View getLoadingView() {
		if (loadingView == null) {
			synchronized (StatusLayoutManager.class) {
				if (loadingView == null) {
					loadingView = placeholder.inflate2(R.layout.load_ing);
				}
			}
		}
		return loadingView;
	}

	public void showContent() {
		state = 1;
		placeholder.restoreOriginal();
	}

	/**
	 * 显示空视图
	 **/
	public void showEmpty(final String text, final View.OnClickListener listener, final boolean showRefresh) {
		View view = getEmptyView();

		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView tv_show_refresh = (TextView) view.findViewById(R.id.tv_show_refresh);

		// The message is replaced only by non-empty text; otherwise the earlier text stays.
		tv_show_refresh.setVisibility(showRefresh ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(text)) {
			textView1.setText(text);
		}
		if (listener != null) {
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.load_empty_ll);
			// Each call installs a new click handler. When the refresh hint is shown, a click
			// switches to the loading view before calling the listener.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (showRefresh)
						showLoading("加载中");

					listener.onClick(v);
				}
			});

		}
		state = 3;
		placeholder.showView(view);
	}

	public void showError(final View.OnClickListener listener) {
		View view = getErrorView();

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.load_error_rl);
		// A click always shows the loading view first and then calls the listener, which must not
		// be null.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading("加载中");
				listener.onClick(v);
			}
		});

		state = 3;
		placeholder.showView(view);
	}

	public void showLoading(String text) {
		View view = getLoadingView();

		TextView textView = (TextView) view.findViewById(R.id.textView1);
		textView.setText(text);

		state = 2;
		placeholder.showView(view);
	}

	public void showCustom(View view) {
		state = 5;
		placeholder.showView(view);
	}
}
