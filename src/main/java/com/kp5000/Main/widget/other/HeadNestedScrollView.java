/*
 * A NestedScrollView that passes every scroll-position change to one optional listener after the
 * base class has handled it, giving the new and old horizontal and vertical offsets in pixels.
 */
package com.kp5000.Main.widget.other;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;

public class HeadNestedScrollView extends NestedScrollView {
    ScrollInterface scrollListener;

    public HeadNestedScrollView(Context context) {
        super(context);
    }

    public HeadNestedScrollView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HeadNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // There is no listener by default; setting one replaces the previous one, and passing null
        // stops the callbacks.
        if (scrollListener != null) {
            scrollListener.onSChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
