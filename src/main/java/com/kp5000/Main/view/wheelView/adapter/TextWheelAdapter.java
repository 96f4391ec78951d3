package com.kp5000.Main.view.wheelView.adapter;

import android.content.Context;
import android.graphics.Color;

import com.kp5000.Main.model.LunarItem;

import java.util.List;

/**
 * The texts of LunarItems for a WheelView; the item at the set position is drawn in the
 * highlight colour.
 */
public class TextWheelAdapter {

	private final Context context;
	private final List<LunarItem> items;
	private int textSize = 16;
	private int position;

	public TextWheelAdapter(Context context, List<LunarItem> items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	public CharSequence getItemText(int index) {
		return items.get(index).text;
	}

	public int getItemTextColor(int index) {
		return index == position ? Color.BLACK : Color.GRAY;
	}

	/** Text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public float getTextSizePx() {
		return textSize * context.getResources().getDisplayMetrics().scaledDensity;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
