/*
 * Shows search results as one plain TextView per city, giving the city name (the key). changeData
 * copies the given entries into the adapter's own list. Later changes to the caller's list
 * therefore appear only after changeData is called again.
 */
package com.base.library.apapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.library.model.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities found by a search in the city picker, by name.
 */
public class CitySearchAdapter extends BaseAdapter {

    private final Context context;
    private final List<KeyValuePair> results = new ArrayList<>();

    public CitySearchAdapter(Context context, List<KeyValuePair> results) {
        this.context = context;
        // Going through changeData means a null list becomes an empty one.
        changeData(results);
    }

    /**
     * Null clears the results; the notify call then redraws the list, now empty.
     */
    public void changeData(List<KeyValuePair> data) {
        results.clear();
        if (data != null) {
            results.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public KeyValuePair getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is assumed to be a TextView built here.
        TextView nameView = (TextView) convertView;
        if (nameView == null) {
            nameView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            nameView.setPadding(padding, padding, padding, padding);
        }
        nameView.setText(getItem(position).getKey());
        return nameView;
    }
}
