/*
 * Arranges child views in rows, left to right, and starts a new row when the next child would
 * overflow the available width. setAdapter stores a FlowAdapter, attaches this layout to it and
 * calls populate, which rebuilds the children from the adapter's data and checked map and sends
 * each tap back to the adapter with its position. onMeasure and onLayout walk the children in the
 * same order with the same wrap test, so the rows placed match the rows measured. Both skip GONE
 * children and count each child's margins, which the layout-params overrides make available.
 */
package com.telnodor.shuke.help.view.wight.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when a child does not fit; the
 * children come from a FlowAdapter.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Held with a wildcard type; populate casts it to FlowAdapter<Object> so data items can be
     * passed back to bindView.
     */
    private FlowAdapter<?> adapter;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowAdapter<?> getAdapter() {
        return adapter;
    }

    /**
     * Passing null clears the adapter, and populate then removes every child and adds none.
     */
    public void setAdapter(FlowAdapter<?> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        populate();
    }

    @SuppressWarnings("unchecked")
    void populate() {
        // Each call starts from an empty layout, so calling it again rebuilds the children instead
        // of adding to them.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        final FlowAdapter<Object> a = (FlowAdapter<Object>) adapter;
        for (int i = 0; i < a.getCount(); i++) {
            // Copied into a final local because the anonymous listener captures it, so each
            // listener reports its own index.
            final int position = i;
            View child = a.createView();
            // A position counts as checked when the checked map has it as a key, whatever value it
            // maps to.
            a.bindView(child, a.getData().get(i), a.getCheckedMap().containsKey(i));
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    a.onItemTapped(v, position);
                }
            });
            // A view with no layout params gets generateDefaultLayoutParams (wrap-content
            // MarginLayoutParams), and params of another type are converted by
            // generateLayoutParams(LayoutParams), so the casts in onMeasure and onLayout hold.
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width sets no wrap limit, so every child stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the parent's full spec with zero used space, as if it
            // were alone on a row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only when the child would overflow and the row is not empty, so a child wider
            // than maxWidth gets a row to itself. Example: with maxWidth 100 and children 60 and
            // 50 wide, the second sees 60 + 50 > 100, the first row's height is added, and the
            // second starts a new row at width 50.
            if (lineWidth + w > maxWidth && lineWidth > 0) {
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row never meets the wrap test, so its width and height are added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        // EXACTLY takes the given width; AT_MOST takes the widest row plus padding, capped at the
        // given size; UNSPECIFIED takes the widest row plus padding.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(measuredWidth,
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in this view's own coordinates, because children are placed relative to it.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap test as onMeasure; x > getPaddingLeft() takes the place of lineWidth > 0
            // there.
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // The child's box leaves out its margins, while x advances by the full width including
            // them.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only MarginLayoutParams pass; other params are converted, keeping width and height with
        // the margins at zero.
        return p instanceof MarginLayoutParams;
    }
}
