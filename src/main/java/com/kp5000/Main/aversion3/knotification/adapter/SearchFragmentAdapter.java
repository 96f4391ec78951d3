/*
 * Feeds a ViewPager a caller-supplied list of fragments with matching tab titles. instantiateItem
 * defers to FragmentStatePagerAdapter, but destroyItem skips the superclass, so pages that have
 * been created stay in place instead of being saved and removed.
 */
package com.kp5000.Main.aversion3.knotification.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class SearchFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public SearchFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null)
            return fragments.get(position);
        else
            return null;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so getItem is never asked for a position.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁已创建的 fragment
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by page position, so the list needs at least as many entries as there
        // are fragments.
        return titles.get(position);
    }
}
