/*
 * Fills the chat "more" grid with icon-and-label cells from two parallel arrays, where
 * iconResIds[i] goes with labels[i]. getCount reads a flag from MainTabActivity and hides the last
 * entry when it is 0, and getView recycles cells through a ViewHolder kept in the view tag.
 */
package com.kp5000.Main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.MainTabActivity;

public class ChatGridViewMoreAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int[] iconResIds = {
            R.drawable.chat_icon_picture_selector,
            R.drawable.chat_icon_takephoto_selector,
            R.drawable.chat_icon_location_selector,
            R.drawable.chat_icon_redpacket_selector
    };
    private String[] labels = {
            "图片", "拍照", "位置", "红包"
    };


    public ChatGridViewMoreAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // With the flag at 0 the count is 3, so only positions 0 to 2 are requested and the fourth
        // icon and label are never shown; the arrays themselves keep four entries.
        if(MainTabActivity.getMenu1ShowFlag() == 0){
            return iconResIds.length -1;
        } else {
            return iconResIds.length;
        }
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
        ViewHolder holder = null;
        // A cell is inflated only when no recycled view is passed in; otherwise the holder in its
        // tag is reused, so findViewById runs once per cell.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chat_more_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.moreImageView);
            holder.label = (TextView) convertView.findViewById(R.id.moreTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(iconResIds[position]);
        holder.label.setText(labels[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView label;
    }

}
