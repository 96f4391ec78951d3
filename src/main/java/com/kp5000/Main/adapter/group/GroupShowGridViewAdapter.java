/*
 * Shows a grid of drawable resource ids, one image per entry, reusing each cell's holder through
 * the view tag so that binding only sets the image resource.
 */
package com.kp5000.Main.adapter.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kp5000.Main.R;

import java.util.List;

//创建群聊界面---九宫格icon列表适配器
public class GroupShowGridViewAdapter extends BaseAdapter {
	private List<Integer> imageResIds;
	private LayoutInflater inflater;

	public GroupShowGridViewAdapter(LayoutInflater inflater,
			List<Integer> imageResIds) {
		this.inflater = inflater;
		this.imageResIds = imageResIds;
	}

	@Override
	public int getCount() {
		return imageResIds.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the resource id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.group_create_near_show,
					null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView_show);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each entry is a drawable resource id and is unboxed here, so the list must not contain
		// null.
		holder.imageView.setImageResource(imageResIds.get(position));
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}
}
