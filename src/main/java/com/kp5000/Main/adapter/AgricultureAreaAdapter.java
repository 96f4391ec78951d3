/*
 * Lists every entry of one agricultural area as single ListView rows, for example the full group
 * opened from the "all" button. Each row shows the entry's logo and name, and tapping it opens
 * WebAct with the entry's name as "title" and its website as "url".
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.retrofit.result.AgricultureListResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AgricultureAreaAdapter extends BaseAdapter {
    private List<AgricultureListResult.Agriculture> agricultures = new ArrayList<>();
    private Context context;

    /**
     * Keeps the caller's list itself, with no copy. A null list makes getCount return 0.
     */
    public AgricultureAreaAdapter(Context context, List<AgricultureListResult.Agriculture> agricultures) {
        this.context = context;
        this.agricultures = agricultures;
    }

    public int getCount() {
        return agricultures != null ? agricultures.size() : 0;
    }

    /**
     * Returns the position rather than the entry; use the list directly to get data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and caches the holder only for new views, then rebinds logo, name and click target
     * for the entry at this position. Every row uses one layout, so any recycled view has the
     * holder this method expects.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final AgricultureListResult.Agriculture agriculture = agricultures.get(position);
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.agriculture_area_item, null);
            viewHolder = new ViewHolder();
            viewHolder.webLayout = (LinearLayout) convertView.findViewById(R.id.ll_agricu_web);
            viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.iv_agriculture_img);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_agriculture_name);
            viewHolder.cityText = (TextView) convertView.findViewById(R.id.tv_agriculture_city);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(agriculture.logo, viewHolder.logoImage, App.defaultImageOptions);
        viewHolder.nameText.setText(agriculture.name);
        // Replaced on every bind so a recycled row opens its current entry's site, not an earlier
        // one.
        viewHolder.webLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebAct.class);
                intent.putExtra("title", agriculture.name);
                intent.putExtra("url", agriculture.website);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's widgets, so recycled rows skip findViewById.
     */
    class ViewHolder{
        LinearLayout webLayout;
        ImageView logoImage;
        TextView nameText;
        TextView cityText;
    }
}
