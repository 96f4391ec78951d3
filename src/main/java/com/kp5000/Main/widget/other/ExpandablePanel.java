package com.kp5000.Main.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical panel whose first child is the handle and whose second child is the content:
 * a tap on the handle shows or hides the content and tells the listener.
 */
public class ExpandablePanel extends LinearLayout {

	private View handle;
	private View content;
	private boolean expanded = false;
	private OnExpandListener listener;

	public ExpandablePanel(Context context) {
		this(context, null);
	}

	public ExpandablePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = getChildAt(0);
		content = getChildAt(1);
		if (handle == null) {
			return;
		}
		if (content != null) {
			content.setVisibility(GONE);
		}
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				if (content != null) {
					content.setVisibility(expanded ? VISIBLE : GONE);
				}
				if (listener != null) {
					if (expanded) {
						listener.onExpand(handle, content);
					} else {
						listener.onCollapse(handle, content);
					}
				}
			}
		});
	}

	public void setOnExpandListener(OnExpandListener listener) {
		this.listener = listener;
	}

	public interface OnExpandListener {
		void onExpand(View handle, View content);

		void onCollapse(View handle, View content);
	}
}
