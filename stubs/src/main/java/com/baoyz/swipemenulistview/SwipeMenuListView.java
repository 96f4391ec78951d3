// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView: a ListView whose rows slide left
// to show the menu the SwipeMenuCreator made for their view type; taps on a menu button go to
// the OnMenuItemClickListener (position in the adapter, not counting header rows).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yanzhenjie.recyclerview.swipe.SwipeReveal;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuListView extends ListView {
    /**
     * DIRECTION_RIGHT has no effect in this stub because setSwipeDirection ignores its argument.
     * In the library it puts the menu on the row's left and the row slides right.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuItemClickListener;
    private final SwipeReveal reveal;
    private SwipeMenu lastMenu;
    private OnSwipeListener swipeListener;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reveal = new SwipeReveal(this, new SwipeReveal.Host() {
            @Override
            public int positionOf(View child) {
                int p = getPositionForView(child) - getHeaderViewsCount();
                ListAdapter a = getAdapter();
                return a == null || p < 0 || p >= a.getCount() - getHeaderViewsCount() - getFooterViewsCount() ? -1 : p;
            }

            @Override
            public List<SwipeReveal.Button> buttonsOf(int position) {
                List<SwipeReveal.Button> buttons = new ArrayList<>();
                if (creator == null) return buttons;
                SwipeMenu menu = new SwipeMenu(getContext());
                menu.setViewType(getAdapter().getItemViewType(position + getHeaderViewsCount()));
                creator.create(menu);
                lastMenu = menu;
                for (SwipeMenuItem item : menu.getMenuItems()) {
                    SwipeReveal.Button b = new SwipeReveal.Button();
                    b.background = item.background;
                    b.icon = item.icon;
                    b.text = item.title;
                    b.textColor = item.titleColor;
                    b.textSizeSp = item.titleSize;
                    b.width = item.width;
                    buttons.add(b);
                }
                return buttons;
            }

            @Override
            public void onButtonClick(int position, int index) {
                boolean keepOpen = menuItemClickListener != null
                        && menuItemClickListener.onMenuItemClick(position, lastMenu, index);
                if (!keepOpen) reveal.close();
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    /** The stand-in's rows always slide left. */
    public void setSwipeDirection(int direction) {
    }

    public void smoothCloseMenu() {
        reveal.close();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean wasSwiping = reveal.isSwiping();
        boolean intercepted = reveal.onIntercept(e);
        if (!wasSwiping && reveal.isSwiping() && swipeListener != null) swipeListener.onSwipeStart(reveal.position());
        return intercepted || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean wasSwiping = reveal.isSwiping();
        int position = reveal.position();
        boolean handled = reveal.onTouch(e);
        if (wasSwiping && !reveal.isSwiping() && swipeListener != null) swipeListener.onSwipeEnd(position);
        return handled || super.onTouchEvent(e);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        reveal.draw(canvas);
    }
}
