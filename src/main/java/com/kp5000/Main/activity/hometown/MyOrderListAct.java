/*
 * Shows three order tabs: three text buttons above a ViewPager of three order fragments, with each
 * kept in step with the other. Tapping a button shows the page at that button's index in the
 * buttons array. Swiping to a page selects the button at that page's index. So the button order
 * must match the fragment order. The station id from the launching intent goes into a static field
 * that MyOrderOnFgm reads when it requests its orders.
 */
package com.kp5000.Main.activity.hometown;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.StationFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAct extends SwipeBackBaseActivity {

	/**
	 * Holds 0 when the intent has no "stationId" extra; MyOrderOnFgm reads it directly as
	 * MyOrderListAct.stationId.
	 */
	static Integer stationId;
	
	private ViewPager viewPager;
	private TextView    btnOn;
	private TextView    btnDone;
	private TextView    btnClose;

	@Override
	protected int getContentView() {
		return R.layout.activity_order_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stationId = getIntent().getIntExtra("stationId",0);
		viewPager = (ViewPager) findViewById(R.id.pager);
		btnOn = (TextView) findViewById(R.id.btn_on);
		btnDone = (TextView) findViewById(R.id.btn_done);
		btnClose = (TextView) findViewById(R.id.btn_close);
		// A button's index in this array is its page index (0 on, 1 done, 2 close), matching the
		// order in which fragments are added below.
		final TextView[] buttons = { btnOn, btnDone, btnClose };
		// The pager starts on page 0, so the first button starts selected.
		btnOn.setSelected(true);
		viewPager = ((ViewPager) findViewById(R.id.pager));
		btnOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects the tapped button and shows its page, clearing the other two; for
				// example, tapping btnDone matches index 1 and shows page 1.
				for (int i = 0; i < buttons.length; i++) {
					if (v.equals(buttons[i])) {
						v.setSelected(true);
						viewPager.setCurrentItem(i);
					} else {
						buttons[i].setSelected(false);
					}
				}
			}
		});
		
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < buttons.length; i++) {
					if (v.equals(buttons[i])) {
						v.setSelected(true);
						viewPager.setCurrentItem(i);
					} else {
						buttons[i].setSelected(false);
					}
				}
			}
		});
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < buttons.length; i++) {
					if (v.equals(buttons[i])) {
						v.setSelected(true);
						viewPager.setCurrentItem(i);
					} else {
						buttons[i].setSelected(false);
					}
				}
			}
		});
		
		final List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new MyOrderOnFgm());
		fragments.add(new MyOrderDoneFgm());
		fragments.add(new MyOrderCloseFgm());
		FragmentManager fm = getSupportFragmentManager();
		StationFragmentAdapter fragmentAdapter = new StationFragmentAdapter(fm, fragments);
		// With three pages and a limit of three, every page stays alive while the user swipes, so
		// paging never destroys a fragment's view or cancels its loading task.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageSelected(int arg0) {
				// Handles swipes the same way the buttons do: only the button whose index equals
				// the selected page stays selected.
				for (int i = 0; i < buttons.length; i++) {
					if(arg0 == i) {
						buttons[arg0].setSelected(true);
					} else {
						buttons[i].setSelected(false);
					}
				} 
			}
		});
		((ImageButton)findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, and asks the pager's
		// adapter to refresh.
		viewPager.getAdapter().notifyDataSetChanged();
	}
}
