/*
 * Backs a tabbed ViewPager with a caller-supplied fragment list and a parallel title array, where
 * titles[i] labels fragments.get(i), so the array must be at least as long as the list.
 */
package com.kp5000.Main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ExchangeAdapter extends FragmentPagerAdapter {
	
	private ArrayList<Fragment> fragments;
	private final String[] titles;
	
	public ExchangeAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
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
		// POSITION_NONE makes the ViewPager treat every page as changed and rebuild it on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
	

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
