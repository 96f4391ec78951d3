package com.telnodor.shuke.help.view.wight;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

/**
 * Makes a horizontal card list stop on one card at a time and reports the card it settles on, as
 * a page of a pager would.
 */
public class TabWidget extends PagerSnapHelper {

    /** Told the position of the page (card) that became current. */
    public interface PageChangeCallback {
        void onPageSelected(int position);
    }

    private final PageChangeCallback callback;
    private RecyclerView recyclerView;
    private int current = RecyclerView.NO_POSITION;

    public TabWidget(PageChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        notifyCurrent();
                    }
                }
            });
        }
    }

    private void notifyCurrent() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        View snapped = findSnapView(manager);
        if (snapped == null) {
            return;
        }
        int position = manager.getPosition(snapped);
        if (position != current) {
            current = position;
            callback.onPageSelected(position);
        }
    }

    /** Back to the first card, for a list that was filled again. */
    public void reset() {
        current = RecyclerView.NO_POSITION;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
