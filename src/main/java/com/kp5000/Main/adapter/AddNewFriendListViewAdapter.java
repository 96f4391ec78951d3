/*
 * Lists address-book entries, each with a name and phone, and lets the user ask to add one as a
 * friend. getView reuses rows through a ViewHolder kept in the view tag, then rebinds the texts
 * and the apply button for the current position. Tapping apply starts AddValidateAct for a result
 * with code 101 from the inflater's context, which must be a FragmentActivity.
 */
package com.kp5000.Main.adapter;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.addresslist.AddValidateAct;
import com.kp5000.Main.db.model.LocalAddressUpdate;
import com.vvpen.ppf.utils.StringUtils;

import java.util.List;

public class AddNewFriendListViewAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<LocalAddressUpdate> items;
	
	public AddNewFriendListViewAdapter(LayoutInflater inflater, List<LocalAddressUpdate> items) {
		super();
		this.inflater = inflater;
		this.items = items;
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
			// The row is inflated with a null parent, so the root's layout params from the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.addnewfriend_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.nameTextView);
			holder.phoneView = (TextView)convertView.findViewById(R.id.phoneTextView);
			holder.applyText = (TextView)convertView.findViewById(R.id.textView_apply);
			holder.applyButton = (ImageView)convertView.findViewById(R.id.button_apply);
			// The holder is stored in the tag so recycled rows skip the findViewById calls.
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LocalAddressUpdate item = items.get(position);
		
		holder.nameView.setText(item.name);
		
		// A blank phone or the literal text "null" is shown as an empty field.
		if(StringUtils.isBlank(item.phonenum) || item.phonenum.equals("null")){
			holder.phoneView.setText("");
		}else{
			holder.phoneView.setText(item.phonenum);
		}
		
		// A new listener is set on each bind, so a recycled row always refers to its current item.
		holder.applyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context is cast to FragmentActivity, and 101 is the request code the host
				// receives in onActivityResult.
				Intent intent = new Intent(inflater.getContext(), AddValidateAct.class);
				intent.putExtra("phonenum", item.phonenum);
				intent.putExtra("name", item.name);
				((FragmentActivity)inflater.getContext()).startActivityForResult(intent,101);
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder {
		 TextView nameView;
		 TextView phoneView;
		 TextView applyText;
		 ImageView applyButton;
	}
	

	
}
