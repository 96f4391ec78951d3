/*
 * Shows a list of image URLs, one image per cell, loaded with Glide and cached on disk. When
 * selectable is false, each image view is forced to 100dp by 100dp, converted to pixels with
 * SysUtil.dip2px. When it is true, the view keeps its layout size. A null list counts as zero
 * cells.
 */
package com.kp5000.Main.adapter.relative.worship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.utils.SysUtil;

import java.util.List;

public class SacrificeGoodsRecordDialogAdapter extends BaseAdapter {
    private Context context;
    private List<String> images;
    /**
     * Fixed at construction. In this adapter it only decides whether cells are resized.
     */
    private boolean selectable;

    public SacrificeGoodsRecordDialogAdapter(Context context, List<String> images, boolean selectable) {
        this.context = context;
        this.images = images;
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return this.images == null ? 0 : this.images.size();
    }

    @Override
    public Object getItem(int position) {
        return this.images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        View convertView;
        if (view == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.sacrifice_goods_detail_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_goods);
            convertView.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
            convertView = view;
        }
        // The layout params object is changed in place. The cast requires the image's parent to be
        // a LinearLayout. Since selectable never changes, every cell, new or recycled, gets the
        // same size.
        if (!selectable) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            layoutParams.width = SysUtil.dip2px(context, 100.0F);
            layoutParams.height = SysUtil.dip2px(context, 100.0F);
        }
        String image = images.get(position);
        // The URL string is loaded as is, with no placeholder or error drawable.
        Glide.with(this.context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        return convertView;
    }

    /**
     * Caches the cell's only image view.
     */
    class Holder {
        ImageView image;
    }
}
