/*
 * Supplies a list of fragments to a ViewPager page by page, with a null list counting as zero
 * pages and each position used directly as a list index.
 */
package com.kp5000.Main.adapter.group;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ChatMsgAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public ChatMsgAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		if (fragments != null) {
			return fragments.get(position);
		}
		// Only reached with a null list, when getCount reports zero pages.
		return null;
	}

}
