/*
 * Serves a list of fragments and their tab titles to a ViewPager through
 * FragmentStatePagerAdapter. Position i maps to fragments.get(i) and titles.get(i), so both lists
 * must have the same length and order.
 */
package com.kp5000.Main.activity.post.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class PostMainPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference as passed to the constructor; a null list makes getCount report zero pages
     * and getItem return null.
     */
    private List<Fragment> fragments;
    private List<String> titles;

    public PostMainPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0: fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Delegates to the superclass, which restores a saved fragment or asks getItem for a new
        // one.
        return (Fragment) super.instantiateItem(container, position);
    }

    // Pages are intentionally not destroyed.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
