package com.kp5000.Main.simpleAdapter;

/**
 * One kind of row of a MultiItemTypeAdapter: its layout, which items it shows, and how it binds
 * one.
 */
public interface ItemViewDelegate<T> {
	int getItemLayoutId();

	boolean matches(T item, int position);

	void bind(SimpleViewHolder holder, T item, int position);
}
