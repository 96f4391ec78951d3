/*
 * Supplies square, screen-wide image views for a Gallery of product detail images. Each getView
 * call builds a new ImageView sized to the display width. It then loads the bitmap synchronously
 * on a new background thread and posts the result to the view on the UI thread. The bitmap at
 * position 0 is also handed to the owning detail activity through setBitmap.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.hometown.ProductDetailAct;
import com.kp5000.Main.retrofit.result.ProductDetialResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HtProductImageAdapter extends BaseAdapter {

    private ProductDetailAct activity;
    private List<ProductDetialResult.img> images;
    public HtProductImageAdapter(ProductDetailAct activity,List<ProductDetialResult.img> images){
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The side length is the display width in pixels, so every image is a width-by-width
        // square cropped to fill it.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final Gallery.LayoutParams params = new Gallery.LayoutParams(width,width);
        final ImageView imageView = new ImageView(activity);
        // The view id is set to the gallery position.
        imageView.setId(position);
        imageView.setLayoutParams(params);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // loadImageSync blocks until the bitmap is ready, so it runs off the UI thread.
        // setImageBitmap touches the view, so it is posted back through runOnUiThread.
        new Thread() {
            public void run() {
                final Bitmap image = ImageLoader.getInstance().loadImageSync(images.get(position).imgPath, App.galleryImageOptions);
                // Only the first image is passed to activity.setBitmap, and that call is made from
                // this background thread, not the UI thread.
                if (position==0){
                    activity.setBitmap(image);
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        imageView.setImageBitmap(image);
                    }
                });
            }
        }.start();
        return imageView;
    }
}
