// Stand-in for com.to.aboomy.banner.Banner: pages the items given to setPages through its
// HolderCreator, turns them by itself when auto play is on, keeps its indicator on the current
// page and reports page clicks.
package com.to.aboomy.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class Banner extends RelativeLayout {
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> items = new ArrayList<>();
    private HolderCreator holderCreator;
    private Indicator indicator;
    private OnPageItemClickListener clickListener;
    private boolean autoPlay = true;
    private long autoTurningTime = 3000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            handler.postDelayed(this, autoTurningTime);
        }
    };

    public interface OnPageItemClickListener {
        void onPageItemClick(View view, int position);
    }

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(position);
            }
        });
    }

    public Banner setIndicator(Indicator indicator) {
        if (this.indicator != null) removeView(this.indicator.getView());
        this.indicator = indicator;
        if (indicator != null) {
            addView(indicator.getView(), indicator.getParams());
            indicator.initIndicatorCount(items.size());
        }
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) startTurning();
        else stopTurning();
        return this;
    }

    public Banner setHolderCreator(HolderCreator creator) {
        holderCreator = creator;
        return this;
    }

    public Banner setOnPageClickListener(OnPageItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    public Banner setAutoTurningTime(long time) {
        autoTurningTime = time;
        return this;
    }

    public void setPages(List<?> items) {
        this.items = items != null ? items : new ArrayList<>();
        pager.setAdapter(new Pages());
        if (indicator != null) {
            indicator.initIndicatorCount(this.items.size());
            indicator.onPageSelected(0);
        }
        if (autoPlay) startTurning();
    }

    public int getCurrentPager() {
        return pager.getCurrentItem();
    }

    public void startTurning() {
        stopTurning();
        handler.postDelayed(turn, autoTurningTime);
    }

    public void stopTurning() {
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view = holderCreator != null ? holderCreator.createView(container.getContext(), position, items.get(position))
                    : new View(container.getContext());
            view.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onPageItemClick(v, position);
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
