/*
 * Fills a grid with emoji images from an array of drawable resource IDs, one cell per ID.
 * getEmojiResId lets a click handler turn a tapped position back into its resource ID.
 */
package com.kp5000.Main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kp5000.Main.R;

public class ChatEmojiGridViewAdapter extends BaseAdapter {
    private int[] emojiResIds;
    private LayoutInflater layoutInflater;

    /**
     * Stores the array itself, so its length fixes the cell count.
     */
    public ChatEmojiGridViewAdapter(LayoutInflater layoutInflater, int[] emojiResIds) {
        this.layoutInflater = layoutInflater;
        this.emojiResIds = emojiResIds;
    }

    public int getCount() {
        return emojiResIds.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Position n maps to emojiResIds[n]. Positions outside the array throw
     * ArrayIndexOutOfBoundsException.
     */
    public int getEmojiResId(int position){
        return emojiResIds[position];
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.chat_look_item,null);
            viewHolder.lookImage = (ImageView) convertView.findViewById(R.id.lookImageView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind so a recycled cell never keeps its previous emoji.
        viewHolder.lookImage.setImageResource(emojiResIds[position]);

        return convertView;
    }

    class ViewHolder{
        ImageView lookImage;
    }
}
