/*
 * A NestedScrollView that, as far as its callers can see, stays out of nested scrolling. It
 * reports the feature as off, reports no nested parent, and reports that no parent consumed any
 * scroll or pre-scroll. Most overrides still call the base method first, so its side effects
 * happen, but their boolean result is replaced with false.
 */
package com.kp5000.Main.widget.other;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;

public class MyNestedScrollView extends NestedScrollView {
    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        super.isNestedScrollingEnabled();
        return false;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        super.startNestedScroll(axes);
        return false;
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return false;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Returns true without calling the base class, so no fling reaches a parent and the caller
        // is told the fling was consumed.
        return true;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed, int[] offsetInWindow) {
        super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
        return false;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        return false;
    }
}
