/*
 * Reserves mDividerHeight pixels below every item through getItemOffsets, then paints a rectangle
 * in that gap under each visible child except the last in child order.
 */
package com.kp5000.Main.widget.other;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * A divider decoration for RecyclerView (can set color and size)
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private int mDividerHeight;
    /**
     * Stays 0 with the two-argument constructor. A positive value stretches each bar past the
     * right padding by that many pixels.
     */
    private int mDividerWidth;

    public SimpleDividerDecoration(int color, int dividerHeight) {
        this.dividerPaint = new Paint();
        this.dividerPaint.setColor(color);
        this.mDividerHeight = dividerHeight;
    }

    public SimpleDividerDecoration(int color, int dividerHeight , int dividerWidth){
        this.dividerPaint = new Paint();
        this.dividerPaint.setColor(color);
        this.mDividerHeight = dividerHeight;
        this.mDividerWidth = dividerWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // we set the bottom divider
        outRect.bottom = mDividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        // With width 1080, right padding 20 and mDividerWidth 10, bars end at x = 1070.
        int right = parent.getWidth() - parent.getPaddingRight() + mDividerWidth;

        // Stopping at childCount − 1 gives the last visible child its gap but no painted bar; with
        // zero or one child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            int top = view.getBottom();
            // The bar fills exactly the reserved gap: a child bottom of 300 with height 2 paints
            // from 300 to 302.
            int bottom = view.getBottom() + mDividerHeight;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
