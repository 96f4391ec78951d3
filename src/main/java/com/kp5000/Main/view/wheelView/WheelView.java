/*
 * Shows five rows of adapter texts centred on currentItem and turns them as the finger drags.
 * onTouchEvent adds up vertical movement in dragOffset and turns each whole row height of it into
 * a step of setCurrentItem. onDraw then shifts the rows by whatever offset is left over. Scroll
 * listeners hear of the start on touch down and of the end on up or cancel. setCurrentItem wraps
 * the index when cyclic and clamps it otherwise.
 */
package com.kp5000.Main.view.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kp5000.Main.view.wheelView.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: the middle row is the current item; a drag turns it row by row,
 * wrapping around when cyclic.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private TextWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private float lastY;
	private float dragOffset;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setViewAdapter(TextWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With no adapter or no items, the index is left unchanged.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Adding count before the second modulo keeps negative indices in range: with 10
			// items, -3 becomes 7.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		currentItem = index;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	/** Redraws the wheel (its texts may have changed). */
	public void invalidateWheel(boolean clearCaches) {
		invalidate();
	}

	private float itemHeight() {
		// Each row is a fifth of the view height, for example 100 px in a 500 px view.
		return getHeight() / (float) VISIBLE_ITEMS;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			// Returning false when there are no items means the view does not receive the rest of
			// the gesture.
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragOffset = 0;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				dragOffset += event.getY() - lastY;
				lastY = event.getY();
				// The cast truncates toward zero. With 100 px rows, an offset of 250 gives 2 rows
				// and -250 gives -2, leaving 50 or -50 pending.
				int rows = (int) (dragOffset / itemHeight());
				if (rows != 0) {
					// Dragging down (a positive offset) moves to earlier items. The consumed rows
					// are taken off the offset even when clamping holds the index at an end.
					setCurrentItem(currentItem - rows);
					dragOffset -= rows * itemHeight();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragOffset = 0;
				invalidate();
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		float h = itemHeight();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(adapter.getTextSizePx());
		// Rows run from -2 to 2 around the current item; when the wheel is not cyclic, rows past
		// either end are skipped.
		for (int row = -VISIBLE_ITEMS / 2; row <= VISIBLE_ITEMS / 2; row++) {
			int index = currentItem + row;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float centerY = getHeight() / 2f + row * h + dragOffset;
			paint.setColor(adapter.getItemTextColor(index));
			// Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
			// vertically on centerY.
			float baseline = centerY - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline, paint);
		}
	}
}
