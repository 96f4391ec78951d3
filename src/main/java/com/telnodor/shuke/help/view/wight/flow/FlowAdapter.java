package com.telnodor.shuke.help.view.wight.flow;

import android.view.View;

import com.telnodor.shuke.help.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies the item views of a FlowLayout: a subclass makes an item view (createView) and binds
 * an item to it (bindView, told whether the item is checked). A tap checks the item (only that
 * one, or any number when multiSelect is on) and is reported to the item click listener.
 */
public abstract class FlowAdapter<T> {

    private final List<T> data = new ArrayList<>();
    /** Checked positions and their items. */
    private final Map<Integer, Object> checkedMap = new LinkedHashMap<>();
    private boolean multiSelect;
    private OnItemClickListener onItemClickListener;
    private FlowLayout flowLayout;
    /** Taps are ignored while false. */
    private boolean enable = true;
    /** Taps reach the listener but leave the checked set alone while false. */
    private boolean checkable = true;

    public abstract View createView();

    public abstract void bindView(View view, T item, boolean selected);

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> list) {
        // A copy first: a screen may hand back the adapter's own list (getData) to redraw it.
        List<T> items = list == null ? null : new ArrayList<>(list);
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void replaceData(List<T> list) {
        setData(list);
    }

    public void setDataList(List<T> list) {
        setData(list);
    }

    public List<T> getItems() {
        return data;
    }

    public void setItems(List<T> list) {
        setData(list);
    }

    public int getCount() {
        return data.size();
    }

    public Map<Integer, Object> getCheckedMap() {
        return checkedMap;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean getMultiCheck() {
        return multiSelect;
    }

    public void setMultiCheck(boolean multiCheck) {
        this.multiSelect = multiCheck;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean getCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /** The same switch under the other names the screens use. */
    public boolean isCheckable() {
        return checkable;
    }

    public boolean getClickable() {
        return enable;
    }

    public void setClickable(boolean clickable) {
        this.enable = clickable;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    void attach(FlowLayout layout) {
        this.flowLayout = layout;
    }

    /** Builds the item views again from the data and the checked positions. */
    public void notifyDataSetChanged() {
        if (flowLayout != null) {
            flowLayout.populate();
        }
    }

    void onItemTapped(View view, int position) {
        if (!enable) {
            return;
        }
        if (checkable) {
            if (multiSelect) {
                if (checkedMap.containsKey(position)) {
                    checkedMap.remove(position);
                } else {
                    checkedMap.put(position, data.get(position));
                }
            } else {
                checkedMap.clear();
                checkedMap.put(position, data.get(position));
            }
            notifyDataSetChanged();
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, position);
        }
    }
}
