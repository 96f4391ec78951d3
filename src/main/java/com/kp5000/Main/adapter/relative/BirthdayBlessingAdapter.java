/*
 * Shows the content text of each blessing in a single-TextView row, reusing rows through a
 * ViewHolder stored as the view's tag. A null list counts as empty.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.api.result.BlessingList;

import java.util.List;

/**
 * 祝福语列表适配器
 */
public class BirthdayBlessingAdapter extends BaseAdapter {

	/**
	 * Reassigned on each getView call, so it holds only the row being bound.
	 */
	private ViewHolder holder = null;
	private LayoutInflater inflater;
	private List<BlessingList.Blessing> blessings;//祝福语
    public BirthdayBlessingAdapter(Context context, List<BlessingList.Blessing> blessings) {
		// The inflater is created once from the context and reused for every new row.
		inflater = LayoutInflater.from(context);
        this.blessings = blessings;
	}

	@Override
	public int getCount() {

		return blessings==null ? 0 : blessings.size();
	}

	@Override
	public Object getItem(int position) {

		return blessings==null ? null : blessings.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read straight from the list, so a null list only works while getCount reports zero rows.
		final BlessingList.Blessing blessing = blessings.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_relative_birthday_essence_blessing_item, null);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind so a recycled row never keeps an older blessing.
		holder.contentView.setText(blessing.content);
		return convertView;
	}

	public static class ViewHolder {
		private TextView contentView;//内容
	}

}
