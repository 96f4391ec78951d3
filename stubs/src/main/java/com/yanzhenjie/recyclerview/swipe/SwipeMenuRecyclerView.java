// Stand-in for com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView: a RecyclerView whose
// rows slide left to show the right-side menu that the SwipeMenuCreator made for their view
// type; taps on a menu button go to the SwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator creator;
    private SwipeMenuItemClickListener itemClickListener;
    private final SwipeReveal reveal;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reveal = new SwipeReveal(this, new SwipeReveal.Host() {
            @Override
            public int positionOf(View child) {
                return getChildAdapterPosition(child);
            }

            @Override
            public List<SwipeReveal.Button> buttonsOf(int position) {
                List<SwipeReveal.Button> buttons = new ArrayList<>();
                if (creator == null || getAdapter() == null) return buttons;
                SwipeMenu left = new SwipeMenu(), right = new SwipeMenu();
                creator.onCreateMenu(left, right, getAdapter().getItemViewType(position));
                for (SwipeMenuItem item : right.getMenuItems()) {
                    SwipeReveal.Button b = new SwipeReveal.Button();
                    b.background = item.background;
                    b.text = item.text;
                    b.textColor = item.textColor;
                    b.textSizeSp = item.textSize;
                    b.width = item.width;
                    buttons.add(b);
                }
                return buttons;
            }

            @Override
            public void onButtonClick(int position, int index) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(new SwipeMenuBridge(RIGHT_DIRECTION, position, index, reveal::close));
                }
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return reveal.onIntercept(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return reveal.onTouch(e) || super.onTouchEvent(e);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        reveal.draw(canvas);
    }
}
