/*
 * Lists transaction records, each row showing a type name, a signed amount and a trade time, with
 * rows recycled through a ViewHolder in the view tag. The amount's color and prefix depend on its
 * sign, so each amt must be a numeric string. The list itself must be non-null, because getCount
 * reads its size directly.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.api.result.FlowingWaterList.FlowingWater;

import java.util.List;

public class FlowingWaterAdapter extends BaseAdapter {
    private Context context;
    private List<FlowingWater> waters;

    public FlowingWaterAdapter(Context context, List<FlowingWater> waters) {
        this.context = context;
        this.waters = waters;
    }

    @Override
    public int getCount() {
        return waters.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        FlowingWater water = waters.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.me_flowing_water_item, null);
            holder = new ViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_amt);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_tradeTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.typeText.setText(water.typeName);
        // amt must parse as a number, or parseDouble throws while the row is bound.
        if (Double.parseDouble(water.amt) < 0) {
        	holder.amountText.setTextColor(context.getResources().getColor(R.color.address));
            holder.amountText.setText(water.amt);
        } else {
        	holder.amountText.setTextColor(context.getResources().getColor(R.color.color_de4141));
            holder.amountText.setText("+" + water.amt);
        }
        holder.timeText.setText(water.tradeTime);
        return convertView;
    }

    class ViewHolder {
        TextView typeText;
        TextView amountText;
        TextView timeText;
    }
}
