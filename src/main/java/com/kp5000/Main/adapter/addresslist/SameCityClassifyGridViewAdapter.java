/*
 * Grid adapter that shows a classify icon, taken from a drawable resource id, and its type name.
 * The classifies list is kept by reference, so a caller such as SameCityTopViewHolder changes that
 * list in place and then calls notifyDataSetChanged to refresh the grid.
 */
package com.kp5000.Main.adapter.addresslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.SameCityIntroductionResult;

import java.util.List;

public class SameCityClassifyGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<SameCityIntroductionResult.Classify> classifies;

    public SameCityClassifyGridViewAdapter(Context context, List<SameCityIntroductionResult.Classify> classifies){
        this.context = context;
        this.classifies = classifies;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, but getItem and getView still index it directly.
        return classifies == null ? 0 : classifies.size();
    }

    @Override
    public Object getItem(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            // Inflating with a null root drops the XML root's layout params, so the grid supplies
            // its own.
            convertView = LayoutInflater.from(context).inflate(R.layout.addresslist_samecity_classify_item,null);

            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView)convertView.findViewById(R.id.imageView_show);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.textView_name);
            // The holder is stored in the view's tag, so a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.iconView.setImageResource(classifies.get(position).imageId);
        viewHolder.nameView.setText(classifies.get(position).typeName);

        return convertView;
    }

    public class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
