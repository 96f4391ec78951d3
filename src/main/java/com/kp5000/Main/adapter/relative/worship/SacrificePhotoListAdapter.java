/*
 * Shows one image cell per Photo, loading photoImgUrl with Glide and rounding the corners. A cell
 * is inflated only when no recycled view is given, and its Holder is kept as the view's tag.
 * ht_nopic is shown while a photo loads and if it fails.
 */
package com.kp5000.Main.adapter.relative.worship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.worship.SacrificeQueryPhotoListResult;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SacrificePhotoListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference. A null list makes getCount throw.
     */
    private List<SacrificeQueryPhotoListResult.Photo> photos;

    public SacrificePhotoListAdapter(Context context, List<SacrificeQueryPhotoListResult.Photo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return this.photos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        View convertView;
        // New cells inflate the layout and cache the image view. Recycled cells reuse the holder
        // from the tag.
        if (view == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.sacrifice_photo_item, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
            convertView = view;
        }
        SacrificeQueryPhotoListResult.Photo photo = photos.get(position);
        // Radius 20 px, margin 0. The placeholder replaces a recycled cell's old photo when the
        // new load starts, and the error image covers a failed or missing URL.
        Glide.with(this.context).load(photo.photoImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ht_nopic).error(R.drawable.ht_nopic).transform(new RoundedCornersTransformation(20, 0)).into(holder.photo);
        return convertView;
    }

    /**
     * Caches the cell's photo view.
     */
    class Holder {
        ImageView photo;
    }
}
