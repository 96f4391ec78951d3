// Stand-in for me.yuqirong.cardswipelayout.CardItemTouchHelperCallback: lets the top card be
// swiped left or right; a swiped card leaves the data list (the adapter is told) and goes to the
// listener, and onSwipedClear follows when the list is empty. While dragging, the cards below
// grow towards the top card's place and onSwiping reports the ratio and direction.
package me.yuqirong.cardswipelayout;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {
    private final RecyclerView.Adapter<?> adapter;
    private final List<T> dataList;
    private OnSwipeListener<T> listener;

    public CardItemTouchHelperCallback(RecyclerView.Adapter<?> adapter, List<T> dataList) {
        this.adapter = adapter;
        this.dataList = dataList;
    }

    public void setOnSwipedListener(OnSwipeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipe = recyclerView.getLayoutManager() instanceof CardLayoutManager ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(0, swipe);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        viewHolder.itemView.setOnTouchListener(null);
        int position = viewHolder.getLayoutPosition();
        if (position < 0 || position >= dataList.size()) return;
        T removed = dataList.remove(position);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onSwiped(viewHolder, removed,
                    direction == ItemTouchHelper.LEFT ? CardConfig.SWIPED_LEFT : CardConfig.SWIPED_RIGHT);
            if (adapter.getItemCount() == 0) listener.onSwipedClear();
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) return;
        View itemView = viewHolder.itemView;
        float threshold = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
        float ratio = Math.min(1f, Math.abs(dX) / Math.max(1f, threshold));
        itemView.setRotation(ratio * 15f * Math.signum(dX));
        int count = recyclerView.getChildCount();
        float density = recyclerView.getResources().getDisplayMetrics().density;
        for (int i = 0; i < count - 1; i++) {
            View child = recyclerView.getChildAt(i);
            int level = count - 1 - i;
            float scale = 1 - level * CardConfig.DEFAULT_SCALE + ratio * CardConfig.DEFAULT_SCALE;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationY((level - ratio) * CardConfig.DEFAULT_TRANSLATE_Y * density);
        }
        if (listener != null) {
            int direction = dX < 0 ? CardConfig.SWIPING_LEFT : dX > 0 ? CardConfig.SWIPING_RIGHT : CardConfig.SWIPING_NONE;
            listener.onSwiping(viewHolder, ratio, direction);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
    }
}
