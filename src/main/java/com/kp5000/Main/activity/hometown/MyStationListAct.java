/*
 * Hosts three station-list pages in a ViewPager, in this order: MyStationFirstFgm,
 * MyStationTownFgm and MyStationCountyFgm, each with a tab TextView. The tabs array uses the same
 * order as the fragment list, so tab index and page index match. Tab clicks and page swipes both
 * leave exactly one tab selected.
 */
package com.kp5000.Main.activity.hometown;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.StationFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyStationListAct extends SwipeBackBaseActivity {
	private MyStationFirstFgm firstFgm;
	private MyStationTownFgm townFgm;
	private MyStationCountyFgm countyFgm;
	private ImageView backButton;
	/**
	 * The ViewPager of this activity instance.
	 */
	private ViewPager pager;
	private TextView firstTab;
	private TextView townTab;
	private TextView countyTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		backButton = (ImageView) findViewById(R.id.btn_back);
		firstTab = (TextView) findViewById(R.id.tv_myfirst);
		townTab = (TextView) findViewById(R.id.tv_mytown);
		countyTab = (TextView) findViewById(R.id.tv_mycounty);
		// Index 0 starts selected because the pager opens on its first page.
		final TextView[] tabs = new TextView[] { firstTab, townTab, countyTab };
		tabs[0].setSelected(true);
		pager = (ViewPager) findViewById(R.id.pager_mystation);

		firstTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects the clicked tab and moves the pager to its index. For example, tapping
				// townTab selects index 1 and deselects 0 and 2. All three tab listeners use this
				// same loop.
				for (int i=0; i<tabs.length; i++) {
				  if (v.equals(tabs[i])) {
					  v.setSelected(true);
						pager.setCurrentItem(i);
				  } else {
					  tabs[i].setSelected(false);
				  }
				}
			}
		});
		townTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i=0; i<tabs.length; i++) {
				  if (v.equals(tabs[i])) {
					  v.setSelected(true);
						pager.setCurrentItem(i);
				  } else {
					  tabs[i].setSelected(false);
				  }
				}
			}
		});
		countyTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i=0; i<tabs.length; i++) {
				  if (v.equals(tabs[i])) {
					  v.setSelected(true);
					  pager.setCurrentItem(i);
				  } else {
					  tabs[i].setSelected(false);
				  }
				}
			}
		});
		

		List<Fragment> list = new ArrayList<Fragment>();
		firstFgm = new MyStationFirstFgm();
		townFgm = new MyStationTownFgm();
		countyFgm = new MyStationCountyFgm();

        list.add(firstFgm);
		list.add(townFgm);
		list.add(countyFgm);

		StationFragmentAdapter adapter = new StationFragmentAdapter(
				getSupportFragmentManager(), list);
		// A limit of 3 keeps every page within range, so no page's view is torn down when
		// switching tabs and the county page's one-time load in onCreateView is not repeated.
		pager.setOffscreenPageLimit(list.size());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the tabs in step when the user swipes instead of tapping a tab.
				for (int i=0; i<tabs.length; i++) {
					  if (position == i) {
						  tabs[position].setSelected(true);
					  } else {
						  tabs[i].setSelected(false);
					  }
					}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		
		//返回按钮
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Tells the pager on each resume that its adapter's data may have changed.
		pager.getAdapter().notifyDataSetChanged();
	}

	@Override
	protected int getContentView() {
		return R.layout.my_station_list;
	}
}
