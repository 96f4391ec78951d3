/*
 * List adapter base that keeps its rows in a public ArrayList and uses each row's position as its
 * id. getView returns null here, so row views come from a subclass override.
 */
package com.kp5000.Main.photoselector.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MBaseAdapter<T> extends BaseAdapter {

    public ArrayList<T> items;
    protected Context context;

    /**
     * A non-null list is kept as the same instance, so later replaceItems calls clear and refill
     * the caller's list too.
     */
    public MBaseAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * 替换adapter里的数据
     */
    public void replaceItems(List<T> newItems) {
        // A null argument is ignored. Passing the adapter's own items list empties it, because
        // clear runs before the loop reads it.
        if (newItems != null) {
            items.clear();
            for (T item : newItems) {
                items.add(item);
            }
            notifyDataSetChanged();
        }
    }
}
