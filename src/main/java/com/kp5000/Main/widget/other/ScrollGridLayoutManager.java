/*
 * Grid layout manager whose vertical scrolling can be switched off at runtime. canScrollVertically
 * answers false while the flag is off and otherwise defers to the grid's own answer, which depends
 * on orientation; horizontal scrolling is untouched.
 */
package com.kp5000.Main.widget.other;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 *  自定义GridLayoutManager 实现不可滚动
 */

public class ScrollGridLayoutManager extends GridLayoutManager {

    /**
     * Starts true, so the manager behaves like a plain GridLayoutManager until
     * setScrollEnabled(false) is called.
     */
    private boolean isScrollEnabled = true;

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public ScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public ScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
