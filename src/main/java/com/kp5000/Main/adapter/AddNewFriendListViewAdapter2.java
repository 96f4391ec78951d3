/*
 * Shows selectable address-book entries and highlights a search keyword in each name and phone.
 * Tapping a row flips the item's checked flag, calls ISelectAllListener, then refreshes the whole
 * list so the check images are redrawn. The keyword from setKeyword is used the next time rows are
 * bound, and only its first match in each field is colored.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.db.model.LocalAddressUpdate;
import com.vvpen.ppf.utils.StringUtils;

import java.util.List;

public class AddNewFriendListViewAdapter2 extends BaseAdapter{
	
	/**
	 * When null or empty, no highlighting is done and names and phones show as plain text.
	 */
	private String keyword;

	private LayoutInflater inflater;
    private List<LocalAddressUpdate> items;
	/**
	 * May be null; when set, it is called after every toggle so the owner can update its
	 * select-all state.
	 */
	private ISelectAllListener selectAllListener;
	private Context context;

	public interface ISelectAllListener{
		void onSelectAll();
	}

	public AddNewFriendListViewAdapter2(LayoutInflater inflater, List<LocalAddressUpdate> items, ISelectAllListener iSelectAllListener, Context activity) {
		super();
		this.inflater = inflater;
		this.items = items;
		this.selectAllListener = iSelectAllListener;
		this.context = activity;
	}

	/**
	 * Does not refresh the list itself; the new keyword shows only when rows are next bound.
	 */
	public void setKeyword(String keyword){
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.addnewfriend_item2, null);
			holder = new ViewHolder();
			holder.memberLayout = (RelativeLayout) convertView.findViewById(R.id.memberLayout);
			holder.nameView = (TextView)convertView.findViewById(R.id.nameTextView);
			holder.phoneView = (TextView)convertView.findViewById(R.id.phoneTextView);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_choose);
			holder.choiceImage = (ImageView) convertView.findViewById(R.id.choiceImageView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LocalAddressUpdate item = items.get(position);

		// The check state is shown through choiceImage; the CheckBox found above is not updated
		// here.
		if(item.isChecked()){
			holder.choiceImage.setImageResource(R.drawable.ic_check_selected);
		}else{
			holder.choiceImage.setImageResource(R.drawable.ic_check_default);
		}

		holder.memberLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// The checked flag is flipped on the shared item, then the listener is called,
					// then notifyDataSetChanged redraws every row.
					if(item.isChecked()){
						item.setChecked(false);
					}else{
						item.setChecked(true);
					}
					if(selectAllListener != null){
						selectAllListener.onSelectAll();
					}
				AddNewFriendListViewAdapter2.this.notifyDataSetChanged();
			}
		});

		if(!TextUtils.isEmpty(item.name)){
			if(!TextUtils.isEmpty(keyword)){
				// indexOf finds only the first match and returns -1 when there is none. For name
				// "Zhang San" and keyword "San", startPos is 6 and endPos is 9, so characters 6 to
				// 8 get the color.
				int startPos = item.name.indexOf(keyword);
				int endPos = startPos + keyword.length();
				if(startPos>=0){
					SpannableStringBuilder builder = new SpannableStringBuilder(item.name);
					// The span uses the color resource font_567fc2. EXCLUSIVE_EXCLUSIVE means text
					// inserted at either edge is not colored.
					ForegroundColorSpan blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.font_567fc2));
					builder.setSpan(blackSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.nameView.setText(builder);
				}else{
					holder.nameView.setText(item.name);
				}
			}else{
				holder.nameView.setText(item.name);
			}
		}else{
			// An empty or null name clears the text, so a recycled row does not keep the previous
			// name.
			holder.nameView.setText("");
		}

		// A blank phone or the literal text "null" is cleared; otherwise the same first-match
		// highlighting applies. For example, "13800001111" with keyword "0000" colors positions 3
		// to 6.
		if(StringUtils.isBlank(item.phonenum) || item.phonenum.equals("null")){
			holder.phoneView.setText("");
		}else{
			if(!TextUtils.isEmpty(keyword)){
				int startPos = item.phonenum.indexOf(keyword);
				int endPos = startPos + keyword.length();
				if(startPos>=0){
					SpannableStringBuilder builder = new SpannableStringBuilder(item.phonenum);
					ForegroundColorSpan blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.font_567fc2));
					builder.setSpan(blackSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.phoneView.setText(builder);
				}else{
					holder.phoneView.setText(item.phonenum);
				}
			}else{
				holder.phoneView.setText(item.phonenum);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		RelativeLayout memberLayout;
		TextView nameView;
		TextView phoneView;
		CheckBox checkBox;
		ImageView choiceImage;
	}



}
