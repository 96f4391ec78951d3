/*
 * Lists topic types as padded TextViews and shows in red the one whose typeId matches the stored
 * selection. The selection is kept as an int, but it is compared with the type's typeId as text.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.api.result.TopicTypeResult;

import java.util.List;

/**
 * The topic types to pick from when posting; the chosen type shows in red.
 */
public class TopicAdapter extends BaseAdapter {

	private final Context context;
	private final List<TopicTypeResult> topicTypes;
	/**
	 * -1 selects nothing unless some type's typeId is the text "-1".
	 */
	private int selectedTypeId = -1;

	public TopicAdapter(Context context, List<TopicTypeResult> topicTypes) {
		this.context = context;
		this.topicTypes = topicTypes;
	}

	public void setSelectedTypeId(int typeId) {
		// Only stores the id; rows already on screen keep their colors until the adapter is
		// redrawn, e.g. by notifyDataSetChanged.
		selectedTypeId = typeId;
	}

	@Override
	public int getCount() {
		return topicTypes == null ? 0 : topicTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return topicTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		item.setPadding(30, 24, 30, 24);
		TopicTypeResult type = topicTypes.get(position);
		item.setText(type.typeName);
		// The int is turned into a string before comparing. E.g. selectedTypeId 3 gives "3", which
		// matches a typeId of "3" but not "03" or null.
		boolean selected = String.valueOf(selectedTypeId).equals(type.typeId);
		item.setTextColor(selected ? Color.parseColor("#de4141") : Color.parseColor("#000000"));
		return item;
	}
}
