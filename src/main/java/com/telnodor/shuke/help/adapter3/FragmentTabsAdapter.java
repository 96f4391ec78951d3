/*
 * Serves a fixed list of fragments as pager pages, with titles taken from an array of the same
 * size.
 */
package com.telnodor.shuke.help.adapter3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabsAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public FragmentTabsAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The page count is fixed here: titles gets one slot per fragment and getCount reads its
        // length, so later changes to the list's size do not change the count.
        titles = new String[fragments.size()];
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the array, e.g. 3 titles and position 4 give slot 1; a
        // null slot yields a null title.
        String title = titles[position % titles.length];
        return title == null ? null : title.toUpperCase();
    }
}
