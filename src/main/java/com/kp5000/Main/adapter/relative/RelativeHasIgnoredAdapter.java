/*
 * Lists ignored relatives, one row per RelativeHasIgnoredItem, showing name, relationship text,
 * head image and phone number. The label's colors and background come from the local Member found
 * by getBandMemberId: one style for deceased members, another for "male", and a third for all
 * others. The op button passes the row's item to the IDeleteRelativeHaslistItem set through
 * setDeleteListener. That listener must be set before any button is tapped, because the click
 * calls it directly.
 */
package com.kp5000.Main.adapter.relative;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.model.relative.RelativeHasIgnoredItem;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RelativeHasIgnoredAdapter extends BaseAdapter {
	private List<RelativeHasIgnoredItem> items;
	private LayoutInflater inflater;
	private IDeleteRelativeHaslistItem deleteListener;
	private Context context;

	public RelativeHasIgnoredAdapter(Activity context,
			List<RelativeHasIgnoredItem> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The items list must not be null; size() is called on it directly.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// Inflated with no parent, so layout parameters on the row's root element in the XML
			// are not applied.
			convertView = inflater.inflate(R.layout.relative_has_list_item,
					null);
			holder.imageHead = (ImageView) convertView
					.findViewById(R.id.iv_head_icon);
			holder.textName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.textContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.buttonOp = (Button) convertView.findViewById(R.id.btn_op);
			holder.textPhone = (TextView) convertView
					.findViewById(R.id.phone_textView);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final RelativeHasIgnoredItem item = items.get(position);
		holder.textName.setText(item.getName());
		holder.textContent.setText(item.getRelativesName());
		ImageLoader.getInstance().displayImage(item.getImgUrl(),
				holder.imageHead, App.imageOptions);
		Member member = DMOFactory.getMemberDMO().getLocalMember(item.getBandMemberId());
		// When there is no local record, the label's colors and background are left as they are.
		if(member != null){
			if ((member.death != null) && member.death.equals("yes")) {
				holder.textContent
						.setBackgroundResource(R.drawable.death_bg);
				holder.textContent.setTextColor(context.getResources()
						.getColor(R.color.death_text));
				holder.textName.setTextColor(context.getResources().getColor(
						R.color.death_name));
				
			} else {
				holder.textName.setTextColor(context.getResources().getColor(
						R.color.address));
				holder.textContent.setTextColor(context.getResources()
						.getColor(R.color.white));
				// "male" selects male_bg; null or any other value selects femal_bg.
				if(member.sex != null && member.sex.equals("male")){
					holder.textContent
							.setBackgroundResource(R.drawable.male_bg);
				}else{
					holder.textContent
							.setBackgroundResource(R.drawable.femal_bg);
				}
			}
		}
		// The number is shown only when a local record exists and its phoneNum is not blank;
		// otherwise a placeholder text is shown. Both cases use gray.
		if (member != null && !StringUtils.isBlank(member.phoneNum)) {
			holder.textPhone.setText(member.phoneNum);
			holder.textPhone
					.setTextColor(holder.textPhone.getResources().getColor(R.color.gray));
		} else {
			holder.textPhone.setText("无号码");
			holder.textPhone
					.setTextColor(holder.textPhone.getResources().getColor(R.color.gray));
		}
		
		
		holder.buttonOp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the item captured for this position, so a recycled view reports the item it
				// now shows.
				deleteListener.onDeleteItem(item);
			}
		});
		return convertView;
	}

	class Holder {
		ImageView imageHead;
		TextView textName;
		TextView textContent;
		Button buttonOp;
		TextView textPhone;
	}

	public void setDeleteListener(IDeleteRelativeHaslistItem listener) {
		this.deleteListener = listener;
	}

	/**
	 * Receives the item whose op button was tapped.
	 */
	public interface IDeleteRelativeHaslistItem {
		public void onDeleteItem(RelativeHasIgnoredItem mid);
	}
}
