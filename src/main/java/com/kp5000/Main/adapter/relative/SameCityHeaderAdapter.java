/*
 * Pager adapter for an image carousel. Each page inflates a layout and loads its URL with Glide,
 * caching on disk and falling back to an error drawable on failure. The page view itself is the
 * key returned from instantiateItem. A touch listener on each page tells a tap from a drag by
 * comparing press and release points, then calls the optional click listener, which receives no
 * page index.
 */
package com.kp5000.Main.adapter.relative;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;

import java.util.List;

/**
 * 顶部轮播
 *
 */
public class SameCityHeaderAdapter extends PagerAdapter {

    /**
     * Shared by every page's touch listener, not kept per page.
     */
    float touchDownX,touchDownY,touchUpX,touchUpY;

    public  SameCityHeaderAdapter(Context context,List<String> imageUrls){
        this.imageUrls = imageUrls;
        this.context = context;
        touchUpX = 0;
        touchUpY = 0;

    }
    private List<String> imageUrls;
    private Context context;
    private InformationItemClickListener itemClickListener;
    /**
     * 点击事件
     */
    public interface InformationItemClickListener {
        void onItemClick();
    }

    @Override
    public int getCount() {
        // imageUrls must not be null; each URL gives one page.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added for this key.
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.layout_same_city_header_item, null);
        String url = imageUrls.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.same_city_error).into(imageView);
        container.addView(view);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( event.getAction() ==  MotionEvent.ACTION_DOWN ) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                }
                // Coordinates are pixels relative to the page. A press at (100, 40) and release at
                // (103, 44) differ by 3 and 4, both within 5, so it counts as a tap; a release at
                // (110, 40) is a drag.
                if( event.getAction() ==  MotionEvent.ACTION_UP) {
                    touchUpX = event.getX();
                    touchUpY = event.getY();
                }

                // a tap: released close to where it was pressed
                if(event.getAction() == MotionEvent.ACTION_UP && Math.abs(touchDownX - touchUpX) <= 5 && Math.abs(touchDownY - touchUpY) <= 5) {
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick();
                    }
                }
                // Returns false so this listener does not consume the event.
                return false;
            }
        });

        return view;
    }

    /**
     * Without a listener, taps are still detected but ignored.
     */
    public void setInformationItemClickListener(InformationItemClickListener listener){
        this.itemClickListener = listener;
    }
}
