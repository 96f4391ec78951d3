/*
 * Shows a list of image URLs as square thumbnails and reports taps and long presses on them by
 * position. getView reuses a cell through the ViewHolder kept in the view's tag. It sizes the cell
 * from the screen width and starts a Glide bitmap load for a resized copy of the URL. It cancels
 * the cell's previous load first, so recycled cells do not show a stale image. Clicks go to the
 * OnImageOnClick listener given to the constructor.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnImageOnClick;
import com.kp5000.Main.utils.SysUtil;

import java.util.ArrayList;

public class MyImgStrAdapter extends BaseAdapter
{
    BaseActivity activity;

    private ArrayList<String> imageUrls;
    /**
     * Fixed at 3 in the constructor; the free screen width is divided by it to get each cell's
     * side.
     */
    private int columnCount;

    public MyImgStrAdapter(ArrayList<String> imageUrls, BaseActivity activity,OnImageOnClick listener)
    {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.listener = listener;
        columnCount = 3;
    }

    private OnImageOnClick listener;

    @Override
    public int getCount()
    {
        // A null list yields zero cells; getImageUrl has no null check of its own.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int i) {
        return getImageUrl(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public String getImageUrl(int position) {
        return imageUrls.get(position);
    }

    /**
     * Keeps the Glide target that is loading into this image view, so the next bind of a recycled
     * cell can cancel it.
     */
    class ViewHolder
    {
        public ImageView imageView;
        public SimpleTarget<Bitmap> target;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The query suffix asks the image server for a copy fitted within 300 by 300 at quality
        // 90, rather than the full-size file.
        String url = getImageUrl(i)+ "?x-oss-process=image/resize,m_lfit,h_300,w_300/quality,Q_90";

        ViewHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.img_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.iv_life_img);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
        // Integer math, e.g. screen 1080 px, 96 dp at density 3 = 288 px, (1080 - 288) / 3 = 264
        // px per side; the width is then set equal for a square.
        params.height = (SysUtil.getScreenWidth((activity)) - SysUtil.dip2px(activity, 96.0F)) / columnCount;
        params.width = params.height;

        final ViewHolder finalHolder = holder;
        // Cancels the load started by this cell's last bind, so a slow earlier image cannot land
        // on the new position.
        Glide.with(activity).clear(holder.target);
        // The target returned by into is stored so that the next getView on this cell can clear
        // it.
        holder.target = Glide.with(activity).asBitmap()
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.defaut_img_bg)
                .error(R.drawable.defaut_img_bg)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {

                        finalHolder.imageView.setImageBitmap(resource);

                    }

                    // A SimpleTarget is not a view target, so Glide does not put the placeholder
                    // on the view; these callbacks set the default background themselves.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                        //默认背景图
                        finalHolder.imageView.setImageResource(R.drawable.defaut_img_bg);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                        //默认背景图
                        finalHolder.imageView.setImageResource(R.drawable.defaut_img_bg);
                    }
                });
        // Listeners are set again on every bind so that they report the current position i, not
        // the one from when the view was created.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onImageClick(i);
            }
        });
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onImageDelete(i);
                // Returning true consumes the long press, so no click is also delivered.
                return true;
            }
        });
        return view;
    }
}
