/*
 * Feeds a list widget one cell per string from the given list, recycling cells through a Holder
 * stored as the view's tag. Every string is written into the first text view; a ":" entry hides
 * that view and shows the second one instead, whose text is not set here.
 */
package com.kp5000.Main.adapter.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.R;

import java.util.List;

/**
 * 与抢红包时间相关的面板
 */
public class RedPacketTimeAdapter extends BaseAdapter {

    /**
     * Used only to get the LayoutInflater for new cells.
     */
    private Context context;
    private List<String> items;

    public RedPacketTimeAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return items==null? 0:items.size();
    }

    @Override
    public Object getItem(int position) {
        // No null guard here, so callers must stay within 0 to getCount()-1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView==null){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.money_time_item1,null);
            holder.timeFirst = (TextView) convertView.findViewById(R.id.tv_time1);
            holder.timeSecond = (TextView) convertView.findViewById(R.id.tv_time2);
            // The holder rides on the view's tag so a recycled cell skips the findViewById
            // lookups.
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        holder.timeFirst.setText(items.get(position));
        // Both visibilities are set on every bind because a recycled cell may still carry the
        // other state.
        if(items.get(position).equals(":")) {
            holder.timeSecond.setVisibility(View.VISIBLE);
            holder.timeFirst.setVisibility(View.GONE);
        }else{
            holder.timeFirst.setVisibility(View.VISIBLE);
            holder.timeSecond.setVisibility(View.GONE);
        }
        return convertView;
    }

    class Holder{
        TextView timeFirst;
        TextView timeSecond;
    }
}
