/*
 * Backs a ListView of phone recharge records, showing amount, buyer name and time in each row.
 * getView inflates a row once and keeps its three text views in a ViewHolder tag for reuse, then
 * fills them from the record at that position.
 */
package com.kp5000.Main.adapter.phone;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.PhoneRechargeResult;

import java.util.List;

public class PhoneRechargeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PhoneRechargeResult.RechargeRecord> records;

    public PhoneRechargeListAdapter(LayoutInflater inflater,
                              List<PhoneRechargeResult.RechargeRecord> records) {
        this.inflater = inflater;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.me_phone_recharge_item, null);
            holder = new ViewHolder();
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhoneRechargeResult.RechargeRecord record = records.get(position);
        // Appends the yuan sign to the amount as given, so 50 becomes "50元".
        holder.amountView.setText(record.amount + "元");
        String name = record.buyName;
        // Names longer than four characters are cut to four plus an ellipsis, so "ABCDEFG" shows
        // as "ABCD...". A name of four or fewer characters is shown whole, and a null or empty
        // name is passed through unchanged.
        if(!TextUtils.isEmpty(record.buyName)) {
            name = record.buyName.length() <= 4 ? record.buyName : (record.buyName.substring(0, 4) + "...");
        }
        holder.phoneView.setText(name);
        // buyTime is shown as received, with no formatting.
        holder.timeView.setText(record.buyTime);
        return convertView;
    }

    public class ViewHolder {
        TextView amountView;
        TextView phoneView;
        TextView timeView;
    }
}
