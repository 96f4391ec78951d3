package com.kp5000.Main.aversion3.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar of the main screen: four tabs (find, contacts, notices, me) in the order of
 * MainTabActivity's fragments. A tap selects the tab and tells the listener, whose id is the
 * tab's index.
 */
public class TabLayout extends LinearLayout {

    private static final String[] TITLES = {"发现", "通讯录", "消息", "我"};

    public interface OnItemSelectedListener {
        void onItemSelected(TabItemView view, int position, int id);
    }

    private final List<TabItemView> items = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem = 0;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < TITLES.length; i++) {
            final int position = i;
            TabItemView item = new TabItemView(context, TITLES[i]);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            items.add(item);
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        items.get(0).setSelected(true);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Selects the tab at position and tells the listener, also when it is selected already. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.get(currentItem).setSelected(false);
        currentItem = position;
        TabItemView item = items.get(position);
        item.setSelected(true);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(item, position, position);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** The tab at index i, or null when there is none. */
    public TabItemView getTabItemView(int i) {
        return i >= 0 && i < items.size() ? items.get(i) : null;
    }
}
