/*
 * Supplies a fixed list of fragments to a ViewPager through FragmentPagerAdapter: each page
 * position returns the fragment at that index, and the page count is the list size, or zero when
 * the list is null.
 */
package com.kp5000.Main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeTownPagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	public HomeTownPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments != null ? fragments.get(position) : null;
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}




}
