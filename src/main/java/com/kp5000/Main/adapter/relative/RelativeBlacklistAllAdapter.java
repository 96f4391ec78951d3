/*
 * Lists one row per item, but every row shows the same title and image passed to the constructor,
 * so the items only decide how many rows appear. Views are recycled through a Holder kept in the
 * view's tag.
 */
package com.kp5000.Main.adapter.relative;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.model.relative.RelativeBlacklistItemAll;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RelativeBlacklistAllAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<RelativeBlacklistItemAll> items;
	/**
	 * Shown as the name on every row.
	 */
	private String title;
	/**
	 * Shared by all rows. If it is null, every row shows the default user drawable instead.
	 */
	private String imageUrl;
	public RelativeBlacklistAllAdapter(Activity activity, List<RelativeBlacklistItemAll> items, String title, String imageUrl) {
		inflater = LayoutInflater.from(activity);
		this.items = items;
		this.title = title;
		this.imageUrl = imageUrl;
	}

	public int getCount() {
		// The list must be non-null. Its size is the row count.
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.relative_blacklist_item,
					null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.iv_head_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.stateText = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		RelativeBlacklistItemAll item = items.get(position);
		// The image is chosen once for the whole adapter, not per position.
		if (imageUrl != null) {
			ImageLoader.getInstance().displayImage(imageUrl, holder.headImage, App.headImageOptions);
		} else {
			holder.headImage
					.setImageResource(R.drawable.app_user);
		}
		holder.nameText.setText(title);
		return convertView;
	}

	class Holder {
		ImageView headImage;
		TextView nameText;
		TextView stateText;
	}
}
