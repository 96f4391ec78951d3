/*
 * Hosts three order-list pages in a ViewPager with three tab labels kept in step with it. A tab's
 * index in the tabs array equals its fragment's index in the adapter list, so a tap selects that
 * tab and moves the pager to that index, and a page change marks the tab at the new index. The
 * back button finishes the activity.
 */
package com.kp5000.Main.activity.hometown;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.StationFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderListAct extends SwipeBackBaseActivity {

	/**
	 * Instance field, so the pager reference lives only as long as this activity and is set in
	 * onCreate.
	 */
	private ViewPager viewPager;

	private TextView tabOn;
	private TextView tabDone;
	private TextView tabClose;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabOn = (TextView) findViewById(R.id.btn_on);
		tabDone = (TextView) findViewById(R.id.btn_done);
		tabClose = (TextView) findViewById(R.id.btn_close);
		// Order here must match the fragment order below: btn_on is index 0, btn_done 1, btn_close
		// 2.
		final TextView tabs[] = {tabOn,tabDone,tabClose};

		// The pager opens on page 0, so the first tab starts selected to match.
		tabOn.setSelected(true);
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabOn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the tapped view is marked selected and the others are cleared; tapping
				// btn_done, for example, selects index 1 and shows the second fragment.
				for(int i=0; i<tabs.length; i++){
					if(v.equals(tabs[i])){
						v.setSelected(true);
						viewPager.setCurrentItem(i);
					}else{
						tabs[i].setSelected(false);
					}
				}
			}
		});
		tabDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for(int i=0; i<tabs.length; i++){
					if(v.equals(tabs[i])){
						v.setSelected(true);
						viewPager.setCurrentItem(i);
					}else{
						tabs[i].setSelected(false);
					}
				}
			}
		});
		tabClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for(int i=0; i<tabs.length; i++){
					if(v.equals(tabs[i])){
						v.setSelected(true);
						viewPager.setCurrentItem(i);
					}else{
						tabs[i].setSelected(false);
					}
				}
			}
		});

		List<Fragment> mFragments = new ArrayList<Fragment>();
		mFragments.add(new OrderOnFgm());
		mFragments.add(new OrderDoneFgm());
		mFragments.add(new OrderCloseFgm());
		// 设置适配器
		StationFragmentAdapter adapter = new StationFragmentAdapter(getSupportFragmentManager(), mFragments);
		// A limit equal to the page count, 3, keeps the two hidden pages alive instead of
		// destroying and recreating their views.
		viewPager.setOffscreenPageLimit(mFragments.size());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Runs after swipes as well as taps, so the highlighted tab follows the page
				// actually shown.
				for(int i=0;i<tabs.length; i++){
					if(position == i){
						tabs[position].setSelected(true);
					}else{
						tabs[i].setSelected(false);
					}
				}
			}
		});

		((ImageButton)findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Relies on onCreate having set the adapter; getAdapter() returns null before that.
		viewPager.getAdapter().notifyDataSetChanged();
	}

	@Override
	protected int getContentView() {
		return R.layout.hometown_order_list;
	}
}
