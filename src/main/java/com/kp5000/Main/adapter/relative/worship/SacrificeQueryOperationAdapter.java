/*
 * Lists operation records, one row per Query: a circle-cropped avatar, the member name, the
 * operation date and the type name. The row layout is inflated only when no recycled view is
 * given, and its Holder is kept as the view's tag. Every bind rewrites all four fields, so
 * recycled rows carry no stale text.
 */
package com.kp5000.Main.adapter.relative.worship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.worship.SacrificeQueryOperationResult;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SacrificeQueryOperationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference. A null list makes getCount throw.
     */
    private List<SacrificeQueryOperationResult.Query> queries;

    public SacrificeQueryOperationAdapter(Context context, List<SacrificeQueryOperationResult.Query> queries) {
        this.context = context;
        this.queries = queries;
    }

    @Override
    public int getCount() {
        return this.queries.size();
    }

    @Override
    public Object getItem(int position) {
        return this.queries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        View convertView;
        // Inflates and looks up the children only for a new row. Otherwise it reuses the holder
        // from the tag.
        if (view == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.sacrifice_query_operation_item, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.type = (TextView) convertView.findViewById(R.id.tv_type_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
            convertView = view;
        }
        SacrificeQueryOperationResult.Query query = queries.get(position);
        // addresslist_user is the placeholder and error image. The circle crop and full disk
        // caching match the other avatar lists.
        Glide.with(this.context).load(query.headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.addresslist_user).error(R.drawable.addresslist_user).transform(new CropCircleTransformation()).into(holder.headImage);
        holder.name.setText(query.mbName);
        // optDate and typeName are shown exactly as received, without formatting.
        holder.date.setText(query.optDate);
        holder.type.setText(query.typeName);
        return convertView;
    }

    /**
     * One row's avatar, name, date and type views.
     */
    class Holder {
        ImageView headImage;
        TextView name;
        TextView date;
        TextView type;
    }
}
