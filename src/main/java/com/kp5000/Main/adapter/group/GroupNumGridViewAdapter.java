/*
 * Fills a grid of number cells from a string array, showing each string as text except entries
 * equal to "del", which show the delete icon instead; every entry must be non-null because equals
 * is called on it.
 */
package com.kp5000.Main.adapter.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;

/**
 * 数字九宫格适配器，"del" 项显示删除图标
 */
public class GroupNumGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;//填充适配器的视图
	private String[] numbers;//num 号

	public GroupNumGridViewAdapter(LayoutInflater inflater, String[] numbers) {
		this.inflater = inflater;
		this.numbers = numbers;
	}

	@Override
	public int getCount() {
		return numbers.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the string; callers read the array for the value.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder =new ViewHolder();
			convertView = inflater.inflate(R.layout.group_create_near_num, null);
			holder.iconView=(ImageView)convertView.findViewById(R.id.imageView_num);
			holder.numberText=(TextView)convertView.findViewById(R.id.textView_num);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views get their visibility in each branch, because a recycled view may have come
		// from either kind of cell.
		if (!numbers[position].equals("del")) {
			holder.numberText.setText(numbers[position]);
			holder.numberText.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.GONE);
		} else {
			// This branch hides the text and shows the icon; the other branch sets them
			// back, so a view recycled from the "del" cell shows the number again.
			holder.numberText.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView	iconView;
		TextView numberText;

	}

}
