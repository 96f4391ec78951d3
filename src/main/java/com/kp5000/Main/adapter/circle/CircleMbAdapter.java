/*
 * Pager adapter that serves a caller-supplied list of fragments by index. The list passed in
 * replaces the empty list created at field initialisation; a null list gives zero pages, and
 * getItem then returns null.
 */
package com.kp5000.Main.adapter.circle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CircleMbAdapter extends FragmentPagerAdapter {


    private List<Fragment> fragments = new ArrayList<>();


    public CircleMbAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (fragments != null)?fragments.get(position):null;
    }

    @Override
    public int getCount() {
        return (fragments == null) ?0:fragments.size();
    }

}
