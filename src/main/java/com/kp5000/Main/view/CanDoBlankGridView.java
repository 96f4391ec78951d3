/*
 * Grid view that measures its full content height and can report touches that land on no item.
 * onMeasure swaps the height spec for a very large AT_MOST bound, so the grid sizes itself to all
 * of its rows. When a listener is set, a touch outside every item still goes to GridView first,
 * and the listener's return value becomes the result of onTouchEvent.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class CanDoBlankGridView extends GridView{

    public CanDoBlankGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CanDoBlankGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CanDoBlankGridView(Context context) {
        this(context, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits within the 30 size bits of a MeasureSpec; a larger value
        // would spill into the mode bits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    public static interface OnTouchInvalidPositionListener {
        /**
         * Receives the masked action, such as ACTION_DOWN, not the event or a position.
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public void setOnTouchInvalidPositionListener(
            OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchInvalidPosListener == null) {
            return super.onTouchEvent(event);
        }

        if (!isEnabled()) {
            return isClickable() || isLongClickable();
        }

        final int motionPosition = pointToPosition((int) event.getX(),
                (int) event.getY());
        if (motionPosition == INVALID_POSITION) {
            super.onTouchEvent(event);
            return mTouchInvalidPosListener.onTouchInvalidPosition(event
                    .getActionMasked());
        }

        return super.onTouchEvent(event);
    }

}
