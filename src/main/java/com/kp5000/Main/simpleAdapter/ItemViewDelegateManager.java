package com.kp5000.Main.simpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The delegates of a MultiItemTypeAdapter; a row's view type is the index of the first delegate
 * that matches its item.
 */
public class ItemViewDelegateManager<T> {

	private final List<ItemViewDelegate<T>> delegates = new ArrayList<ItemViewDelegate<T>>();

	public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
		delegates.add(delegate);
		return this;
	}

	public int getItemViewType(T item, int position) {
		for (int i = 0; i < delegates.size(); i++) {
			if (delegates.get(i).matches(item, position)) {
				return i;
			}
		}
		throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
	}

	public ItemViewDelegate<T> getDelegate(int viewType) {
		return delegates.get(viewType);
	}

	public int getDelegateCount() {
		return delegates.size();
	}
}
