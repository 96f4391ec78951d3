/*
 * Supplies a list of CalendarDay cells to an AdapterView grid, one inflated item_calendar view per
 * position, and reuses recycled views through ViewHolder. Each cell shows only the solar day
 * number. The today flag picks the background drawable, and the inMonth flag picks the text
 * colour. setItems swaps in a new list and asks the view to redraw.
 */
package com.telnodor.shuke.help.imaging.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.imaging.calendar.model.CalendarDay;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private List<CalendarDay> mItems = new ArrayList<>();

    public CalendarAdapter(List<CalendarDay> items) {
        // The list is held by reference, so the caller's later changes to it appear after the next
        // notifyDataSetChanged.
        this.mItems = items;
    }

    public List<CalendarDay> getItems() {
        return mItems;
    }

    public void setItems(List<CalendarDay> mItems) {
        this.mItems = mItems;
        // notifyDataSetChanged makes the attached view call getCount and getView again for the new
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the CalendarDay; code needing the cell uses
        // getItems().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CalendarDay entity = mItems.get(position);
        // A null convertView means no recycled view is available. One is inflated with
        // attachToRoot false, because the AdapterView attaches it itself, and its holder is stored
        // as the tag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_calendar, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Background and colour are set in every branch because a recycled view still carries the
        // previous cell's styling.
        holder.dayText.setText(""+entity.getSolar().day);
        // Out-of-month days are grey (#D7D7D7) whether or not they are today. In-month days are
        // white on the today background and black on the other background.
        if(mItems.get(position).isToday()){
            holder.dayText.setBackgroundResource(R.drawable.shape_calcndar_todaybg);
            if(mItems.get(position).isInMonth()){
                holder.dayText.setTextColor(Color.parseColor("#ffffff"));
            }else{
                holder.dayText.setTextColor(Color.parseColor("#D7D7D7"));
            }
        }else{
            holder.dayText.setBackgroundResource(R.drawable.shape_calcndar_otherdaybg);
            if(mItems.get(position).isInMonth()){
                holder.dayText.setTextColor(Color.parseColor("#000000"));
            }else{
                holder.dayText.setTextColor(Color.parseColor("#D7D7D7"));
            }
        }

        return convertView;
    }

    /**
     * Caches the day TextView so findViewById runs once per inflated view rather than on every
     * getView.
     */
    public static class ViewHolder {
        private TextView dayText;
        public ViewHolder(View convertView) {
            dayText = convertView.findViewById(R.id.tv_day);
            LinearLayout dayBgLayout = convertView.findViewById(R.id.v_bgcircle);
        }
    }
}
