/*
 * Shows blacklist entries with a head image, a name, a phone number and one of two fixed reason
 * labels. The phone number is looked up in the local member store using the entry's band member
 * id, and the reason label is chosen by the entry's flag. Rows are recycled through a Holder kept
 * in the view's tag, so every field is set again on each bind.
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
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.model.relative.RelativeBlacklistItem;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RelativeBlacklistAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<RelativeBlacklistItem> items;

	public RelativeBlacklistAdapter(Activity activity, List<RelativeBlacklistItem> items) {
		inflater = LayoutInflater.from(activity);
		this.items = items;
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
			// With a null parent, the layout_ attributes on the item's root view are not applied.
			convertView = inflater.inflate(R.layout.relative_black_all_list_item,
					null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.iv_head_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phoneText = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		RelativeBlacklistItem item = items.get(position);
		// Without an image URL the default user drawable is set, which also replaces any image
		// left by a recycled row.
		if (item.getImgUrl() != null) {
			ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.headImage, App.headImageOptions);
		} else {
			holder.headImage
					.setImageResource(R.drawable.app_user);
		}
		holder.nameText.setText(item.getName());
		// The member is looked up on every bind. Entries with no local record or a blank number
		// get the fixed placeholder text. Both branches set the same gray color.
		Member localMember = DMOFactory.getMemberDMO().getLocalMember(item.getBandMemberId());
		if(localMember!=null&&!StringUtils.isBlank(localMember.phoneNum)){
			holder.phoneText.setText(localMember.phoneNum);
	    	holder.phoneText.setTextColor(holder.phoneText.getResources().getColor(R.color.gray));
		}else {
			holder.phoneText.setText("无号码");
	    	holder.phoneText.setTextColor(holder.phoneText.getResources().getColor(R.color.gray));
	
		}
		// A flag of 1 picks the first reason label. Any other value, including 0, picks the
		// second.
		if(item.getFlag()==1){
			holder.stateText.setText("亲人关系错乱");
		}else {
			holder.stateText.setText("不是我的亲人");
		}
		return convertView;
	}

	class Holder {
		ImageView headImage;
		TextView nameText;
		TextView phoneText;
		TextView stateText;
	}
}
