/*
 * Caches the child views of one row by id so delegates can look them up again and again while
 * binding; the chained setters for text, visibility and clicks all go through that cache.
 */
package com.kp5000.Main.simpleAdapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a MultiItemTypeAdapter; finds its child views by id once.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();

	public SimpleViewHolder(View itemView) {
		super(itemView);
	}

	public View getItemView() {
		return itemView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		// A missing id is stored as null and null reads as a miss, so a view that is not found is
		// searched for again on every call.
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view class fails with ClassCastException where the
		// caller uses the result.
		return (V) view;
	}

	public SimpleViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public SimpleViewHolder setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public SimpleViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
