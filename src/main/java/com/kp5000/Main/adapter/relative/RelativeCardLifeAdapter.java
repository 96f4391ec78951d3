/*
 * Shows a list of image URL strings, one image per row, each loaded by Glide with center crop and
 * a placeholder drawable while it loads. Views are recycled through a ViewHolder kept in the tag.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kp5000.Main.R;

import java.util.List;

public class RelativeCardLifeAdapter extends BaseAdapter {

    private Context context;
    private List<String> imageUrls;

    public RelativeCardLifeAdapter(Context context, List<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String imageUrl = imageUrls.get(position);
        // Appends a query string that asks the image server for a copy resized to fit within 300
        // by 300 at quality 90. Only the local variable changes; the list keeps the plain URL.
        imageUrl += "?x-oss-process=image/resize,m_lfit,h_300,w_300/quality,Q_90";
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.relative_card_life_item, parent, false);
            viewHolder.showImage = (ImageView) convertView.findViewById(R.id.imageView_show);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Glide gets the same image view as its target on each bind, which replaces any earlier
        // request for that view. A recycled row therefore does not end up with an older image.
        Glide.with(context).load(imageUrl).centerCrop().placeholder(R.drawable.default_tip).into(viewHolder.showImage);
        return convertView;
    }

    public static class ViewHolder {

        private ImageView showImage;

    }

}
