/*
 * Lists phone numbers in a ListView and highlights at most one of them. selectedIndex starts at
 * -1, which matches no row. getView compares each position with it to choose between the highlight
 * drawable and no background.
 */
package com.kp5000.Main.adapter.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.R;

public class PhoneNumListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    /**
     * 手机号码列表
     */
    private String[] phoneNums;

    public PhoneNumListAdapter(LayoutInflater inflater, String[] phoneNums) {
        this.inflater = inflater;
        this.phoneNums = phoneNums;
    }

    @Override
    public int getCount() {
        return phoneNums.length;
    }

    @Override
    public Object getItem(int position) {
        return phoneNums[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only stores the index; the rows change after the list redraws, for example through
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.me_phone_num, null);
            holder = new ViewHolder();
            holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.numView.setText(phoneNums[position]);
        if(selectedIndex == position) {
            holder.numView.setBackgroundResource(R.drawable.me_phone_bg);
        } else {
            // Clears the highlight explicitly, because a recycled row may still carry it from a
            // previously selected position.
            holder.numView.setBackgroundColor(0);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView numView;
    }
}
