// Stand-in for com.flyco.tablayout.SlidingScaleTabLayout (the rest of flyco is served): a
// scrolling row of title tabs; the selected one is larger and in the select colour with a line
// under it. Taps report to the served OnTabSelectListener; the ViewPager's page events, passed
// in by the callers, move the selection.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Unlike the library, this stub has no touch, zoom or highlighting, and it draws no value labels
 * over the points, which the library draws by default.
 */
public class SlidingScaleTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final float SELECTED_SCALE = 1.25f;
    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] titles = new String[0];
    private OnTabSelectListener listener;
    private ViewPager viewPager;
    private int currentTab;
    private float scrollOffset;
    private int selectColor = Color.BLACK;
    private int unselectColor = Color.GRAY;
    private float indicatorWidth;
    private float indicatorHeight;

    public SlidingScaleTabLayout(Context context) {
        this(context, null);
    }

    public SlidingScaleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorWidth = dp(20);
        indicatorHeight = dp(3);
        indicatorPaint.setColor(selectColor);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setTitle(String[] titles) {
        this.titles = titles != null ? titles : new String[0];
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        int count = titles.length;
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(15);
            int pad = (int) dp(12);
            tv.setPadding(pad, 0, pad, 0);
            tv.setOnClickListener(v -> {
                if (currentTab != index) {
                    setCurrentTab(index);
                    if (listener != null) listener.onTabSelect(index);
                } else if (listener != null) {
                    listener.onTabReselect(index);
                }
            });
            tabs.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (currentTab >= count) currentTab = Math.max(0, count - 1);
        updateTabStyles();
    }

    public TextView getTitleView(int tab) {
        View v = tab >= 0 && tab < tabs.getChildCount() ? tabs.getChildAt(tab) : null;
        return v instanceof TextView ? (TextView) v : null;
    }

    public int getTabCount() {
        return tabs.getChildCount();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        scrollOffset = 0;
        if (viewPager != null && viewPager.getCurrentItem() != currentTab) viewPager.setCurrentItem(currentTab);
        updateTabStyles();
        scrollToCurrent();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        indicatorPaint.setColor(color);
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        unselectColor = color;
        updateTabStyles();
    }

    /** Width of the line under the selected tab, in px. */
    public void setIndicatorWidth(float width) {
        indicatorWidth = width;
        invalidate();
    }

    public void setIndicatorWidth(int width) {
        setIndicatorWidth((float) width);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** Colours and sizes the tabs for the current selection. */
    public void updateTabStyles() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tv = (TextView) tabs.getChildAt(i);
            boolean selected = i == currentTab;
            tv.setTextColor(selected ? selectColor : unselectColor);
            tv.setScaleX(selected ? SELECTED_SCALE : 1f);
            tv.setScaleY(selected ? SELECTED_SCALE : 1f);
        }
        invalidate();
    }

    private void scrollToCurrent() {
        View tab = tabs.getChildAt(currentTab);
        if (tab != null) smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        scrollOffset = 0;
        updateTabStyles();
        scrollToCurrent();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(currentTab);
        if (tab == null) return;
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = tabs.getChildAt(currentTab + 1);
        if (next != null && scrollOffset > 0) {
            center += (next.getLeft() + next.getWidth() / 2f - center) * scrollOffset;
        }
        float bottom = getHeight() - dp(2);
        canvas.drawRect(center - indicatorWidth / 2, bottom - indicatorHeight, center + indicatorWidth / 2, bottom, indicatorPaint);
    }
}
