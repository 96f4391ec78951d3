package com.kp5000.Main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows all its rows at full height and leaves scrolling to the scroll view
 * around it.
 */
public class MyNoneRecyclerview extends RecyclerView {

	public MyNoneRecyclerview(Context context) {
		super(context);
		setNestedScrollingEnabled(false);
	}

	public MyNoneRecyclerview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNestedScrollingEnabled(false);
	}

	public MyNoneRecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setNestedScrollingEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
