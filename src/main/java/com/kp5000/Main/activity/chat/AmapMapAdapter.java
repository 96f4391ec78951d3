/*
 * Shows POI search results as list rows, one per PoiItem with its title and snippet, and a check
 * icon on the one row whose index equals selectedPosition. The mark moves only when rows are
 * rebuilt by getView after setSelectedPosition has changed the index.
 */
package com.kp5000.Main.activity.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.kp5000.Main.R;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 适配器：显示poi检索出的附近位置
 */
public class AmapMapAdapter extends BaseAdapter {

	// 选择的位置
	private int selectedPosition = -1;
	// poi检索出的附近位置数据
	private List<PoiItem> poiItems = new ArrayList<>();
	private LayoutInflater inflater;

	/**
	 * The caller's list is kept by reference in place of the default empty list, so getCount and
	 * getView see later changes to that same list.
	 */
	public AmapMapAdapter(List<PoiItem> poiItems,LayoutInflater inflater) {
		this.poiItems = poiItems;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the PoiItem at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiItem poiItem = poiItems.get(position);
		// Inflates a fresh row on every call and ignores convertView, so a blank title or snippet
		// leaves the layout's default text in that row.
		convertView = inflater.inflate(R.layout.adapter_baidumap_item, null);
		TextView title = (TextView) convertView.findViewById(R.id.adapter_amap_title);
		TextView content = (TextView) convertView.findViewById(R.id.adapter_amap_snippet);
		if (!StringUtils.isBlank(poiItem.getTitle())) {
			title.setText(poiItem.getTitle());
		}
		if (!StringUtils.isBlank(poiItem.getSnippet())) {
			content.setText(poiItem.getSnippet());
		}
		ImageView checked = (ImageView) convertView.findViewById(R.id.adapter_baidumap_location_checked);
		// With the initial -1 no row matches, so no row is checked until setSelectedPosition is
		// called with a valid index.
		if(position == selectedPosition){
			checked.setVisibility(View.VISIBLE);
		}else{
			checked.setVisibility(View.GONE);
		}
		return convertView;
	}

	// 通知adapter哪个位置选中
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

}
