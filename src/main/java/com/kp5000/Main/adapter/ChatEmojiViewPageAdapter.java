/*
 * Shows a fixed list of prebuilt emoji page views in a ViewPager: instantiateItem adds the view
 * for a position to the container and returns that same view as the page key, and destroyItem
 * removes it again. The list is held by reference, so the page count follows its current size.
 */
package com.kp5000.Main.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情ViewPager的适配器
 */
public class ChatEmojiViewPageAdapter extends PagerAdapter {
    List<View> pages;
    
    public ChatEmojiViewPageAdapter(List<View> pages2) {
        this.pages = pages2;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
         
        return view;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }
    
    @Override
    public int getCount() {
          
        return pages.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matching by identity works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
    
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        
        return "test" + position;
    }


}
