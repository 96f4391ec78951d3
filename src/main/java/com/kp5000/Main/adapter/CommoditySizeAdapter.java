/*
 * Backs a grid of spec labels, each a plain TextView built in code with no layout file. The
 * adapter keeps one selected index, and setSelectedPosition changes it and redraws the grid. The
 * label at that index turns white on red, and the others are dark grey on light grey.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.retrofit.result.ProductDetialResult;

import java.util.List;

/**
 * The spec choices of a product in the spec dialog's grid: one label per spec, the chosen one
 * marked.
 */
public class CommoditySizeAdapter extends BaseAdapter {

	private final Context context;
	private final List<ProductDetialResult.specs> specsList;
	/**
	 * -1 matches no position, so no label is marked until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public CommoditySizeAdapter(Context context, List<ProductDetialResult.specs> specsList) {
		this.context = context;
		this.specsList = specsList;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Rebinds the visible labels so the old choice loses its red and the new one gains it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a row.
		return specsList == null ? 0 : specsList.size();
	}

	@Override
	public Object getItem(int position) {
		return specsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This adapter only returns TextViews, so every recycled label it gets back is reused.
		TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		label.setGravity(Gravity.CENTER);
		// The padding is in raw pixels, not dp.
		label.setPadding(12, 12, 12, 12);
		label.setText(specsList.get(position).specsDesc);
		boolean selected = position == selectedPosition;
		label.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
		label.setBackgroundColor(selected ? Color.parseColor("#de4141") : Color.parseColor("#eeeeee"));
		return label;
	}
}
