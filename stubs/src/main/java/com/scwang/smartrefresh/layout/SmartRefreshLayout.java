// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (1.0.x): hosts one content view
// with a header above and a footer below. Pulling the content down past the header (when it is at
// its top) starts a refresh and calls the OnRefreshListener; pulling it up past the footer (when it
// is at its end) starts a load-more and calls the OnLoadmoreListener. Each stays open until
// finished (finishRefresh/finishLoadmore), then slides back.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, PULLING = 1, RELEASE = 2, WORKING = 3, FINISHED = 4;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private float dragRate = 0.5f;
    private boolean refreshing;
    private boolean loading;
    /** Vertical offset of the content: > 0 header shown, < 0 footer shown. */
    private int spinner;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) header = (RefreshHeader) child;
            else if (child instanceof RefreshFooter && footer == null) footer = (RefreshFooter) child;
            else if (content == null) content = child;
        }
        ensureParts();
    }

    private void ensureParts() {
        // Missing parts are filled with the classic header and footer here, while the library's
        // default creators give a radar header and a ball-pulse footer unless the app installs its
        // own creators.
        if (header == null) setRefreshHeader(new ClassicsHeader(getContext()));
        if (footer == null) setRefreshFooter(new ClassicsFooter(getContext()));
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        if (content == null && !(child instanceof RefreshHeader) && !(child instanceof RefreshFooter) ) {
            content = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (header == null || footer == null) ensureParts();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (child == content) {
                LayoutParams lp = child.getLayoutParams();
                int ws = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
                int hs = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
                child.measure(ws, hs);
                height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop() + spinner;
        if (content != null) {
            content.layout(getPaddingLeft(), top, getPaddingLeft() + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        View h = header.getView();
        h.layout(0, top - h.getMeasuredHeight(), h.getMeasuredWidth(), top);
        View f = footer.getView();
        int bottom = (content != null ? top + content.getMeasuredHeight() : b - t + spinner);
        f.layout(0, bottom, f.getMeasuredWidth(), bottom + f.getMeasuredHeight());
    }

    private void moveSpinner(int value) {
        spinner = value;
        requestLayout();
        if (!refreshing && !loading) {
            if (spinner > 0) header.onStateChanged(spinner >= header.getView().getMeasuredHeight() ? RELEASE : PULLING);
            else if (spinner < 0) footer.onStateChanged(-spinner >= footer.getView().getMeasuredHeight() ? RELEASE : PULLING);
        }
    }

    private void animateSpinner(int to) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private boolean contentCanScroll(int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (refreshing || loading) break;
                if (dy > touchSlop && enableRefresh && !contentCanScroll(-1)) dragging = true;
                else if (dy < -touchSlop && enableLoadmore && !contentCanScroll(1)) dragging = true;
                lastY = ev.getY();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // The offset follows the finger linearly at dragRate, with no upper limit; the
                // library damps the drag on a curve so that the header or footer can only be
                // pulled to a bounded multiple of its height.
                int value = (int) ((ev.getY() - downY) * dragRate);
                if (value > 0 && !enableRefresh) value = 0;
                if (value < 0 && !enableLoadmore) value = 0;
                moveSpinner(value);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release() {
        int headerHeight = header.getView().getMeasuredHeight();
        int footerHeight = footer.getView().getMeasuredHeight();
        if (spinner > 0 && spinner >= headerHeight && enableRefresh) {
            startRefresh();
        } else if (spinner < 0 && -spinner >= footerHeight && enableLoadmore) {
            startLoadmore();
        } else {
            animateSpinner(0);
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.onStateChanged(WORKING);
        animateSpinner(header.getView().getMeasuredHeight());
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        loading = true;
        footer.onStateChanged(WORKING);
        animateSpinner(-footer.getView().getMeasuredHeight());
        if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    // ---- the API, real names ----

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            if (refreshing) {
                refreshing = false;
                header.onStateChanged(FINISHED);
                // This slides back at once; the library first calls the header's onFinish, which
                // returns a pause (500 ms for the classic header), and holds the finished header
                // for that long before sliding back.
                animateSpinner(0);
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        postDelayed(() -> {
            if (loading) {
                loading = false;
                footer.onStateChanged(FINISHED);
                // The footer also slides back at once here, without the pause the library takes
                // from the footer's onFinish.
                animateSpinner(0);
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) removeView(header.getView());
        header = newHeader;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) removeView(footer.getView());
        footer = newFooter;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        if (header == null) ensureParts();
        return header;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        if (footer == null) ensureParts();
        return footer;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enabled) {
        enableLoadmore = enabled;
        return this;
    }

    /**
     * Starts a refresh as if pulled (autoRefresh); false when one is running or refresh is off.
     * As in the library, the listener hears of it later (after its 400 ms delay), not within the
     * call: callers set up what the refresh uses after asking for it.
     */
    @Override
    public boolean autoRefresh() {
        if (refreshing || loading || !enableRefresh) return false;
        if (header == null) ensureParts();
        postDelayed(() -> {
            if (!refreshing && !loading) startRefresh();
        }, 400);
        return true;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    /** As finishRefresh(): the stand-in shows a failed refresh as a finished one. */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    /** As finishLoadmore(): the stand-in shows a failed load-more as a finished one. */
    @Override
    public RefreshLayout finishLoadmore(boolean success) {
        return finishLoadmore();
    }
}
