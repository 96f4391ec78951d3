/*
 * Pages a view pager through a list of fragments, one page per entry, with the state adapter
 * keeping only saved state for pages it has removed.
 */
package com.kp5000.Main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class StationFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public StationFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages from the
        // current list instead of keeping the existing fragments.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
