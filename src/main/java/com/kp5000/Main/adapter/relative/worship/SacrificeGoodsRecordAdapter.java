/*
 * Shows one row per Goods record: the member's circle-cropped avatar, name and worship date, plus
 * an image of the goods. The row layout is inflated only when no recycled view is given, and its
 * Holder travels as the view's tag. Each bind starts two Glide loads and overwrites both texts, so
 * a recycled row shows only the current record's data once the loads finish.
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
import com.kp5000.Main.retrofit.result.worship.SacrificeGoodsRecordResult;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SacrificeGoodsRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference. A null list makes getCount throw.
     */
    private List<SacrificeGoodsRecordResult.Goods> goodsList;

    public SacrificeGoodsRecordAdapter(Context context, List<SacrificeGoodsRecordResult.Goods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public int getCount() {
        return this.goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        View convertView;
        // Inflates and caches the child views only for a new row. Otherwise the holder comes from
        // the recycled view's tag.
        if (view == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.sacrifice_goods_record_item, null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
            convertView = view;
        }
        SacrificeGoodsRecordResult.Goods goods = goodsList.get(position);
        // addresslist_user is shown while the avatar loads and if it fails. The circle crop
        // applies only to the loaded image.
        Glide.with(this.context).load(goods.headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.addresslist_user).error(R.drawable.addresslist_user).transform(new CropCircleTransformation()).into(holder.headImage);
        holder.name.setText(goods.mbName);
        holder.date.setText(goods.worshipDate);
        // The goods image is fit-centred inside its view. No placeholder or error drawable is set
        // for it.
        Glide.with(this.context).load(goods.goodsImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(holder.goodsImage);
        return convertView;
    }

    /**
     * One row's avatar, name, date and goods views.
     */
    class Holder {
        ImageView headImage;
        TextView name;
        TextView date;
        ImageView goodsImage;
    }
}
