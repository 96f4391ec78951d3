/*
 * Hosts a two-page ViewPager with the supply list on page 0 and the demand list on page 1. Tab
 * clicks and the page-change callback both restyle the two tabs and underlines, so the highlight
 * follows the page however it changed. On start, a background task fetches the user's hometown
 * info and shows a toast asking them to set their household registration place if the fetch fails.
 * The top-right button opens a translucent menu anchored under it, with entries to create a
 * listing or open the user's own listings.
 */
package com.kp5000.Main.activity.hometown;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.HomeTownPagerAdapter;
import com.kp5000.Main.api.face.HometownAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 家乡供需界面
 * 
 */
public class HometownAct extends SwipeBackBaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * ViewPager:供与求
	 */
	private ViewPager viewPager;
	/**
	 * ViewPagerAdapter
	 */
	private HomeTownPagerAdapter pagerAdapter;
	/**
	 * 我要卖按钮
	 */
	private ImageButton mySellsButton;
	/**
	 * 返回按钮
	 */
	private ImageButton backButton;
	/**
	 * 供应tab
	 */
	private TextView supplyTab;
	/**
	 * 需求tab
	 */
	private TextView demandTab;
	/**
	 * 供应tab线
	 */
	private View supplyLine;
	/**
	 * 需求tab线
	 */
	private View demandLine;
	/**
	 * Fragment列表
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected int getContentView() {
		return R.layout.hometown;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		backButton = (ImageButton) this.findViewById(R.id.back_btn);
		mySellsButton = (ImageButton) this.findViewById(R.id.mySellsButton);
		supplyTab = (TextView) this.findViewById(R.id.tv_ht_supply);
		demandTab = (TextView) this.findViewById(R.id.tv_ht_demand);
		supplyLine = (View) this.findViewById(R.id.line_supply);
		demandLine = (View) this.findViewById(R.id.line_demand);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager_ht);

		// 返回按钮
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mySellsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenu();
			}
		});

		// The task runs independently of the pager setup; its result only decides whether the
		// toast appears.
		new HometownInfoAsyncTask().execute();

		fragments.add(SellsFgm.newInstance());
		fragments.add(BuysFgm.newInstance());
		pagerAdapter = new HomeTownPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);

		supplyTab.setOnClickListener(this);
		demandTab.setOnClickListener(this);
		// Swipes reach onPageSelected through this listener. Tab clicks restyle directly and then
		// move the page.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 在mySellsButton下方显示菜单对话框 (新增供需、我的供需)
	 */
	private void showPopupMenu() {
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(R.layout.ht_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		// With TOP|RIGHT gravity, x is an offset from the right edge: the container width minus
		// the button's right edge. A 1080 px container with an 80 px button at x 980 gives 20, so
		// the dialog's right side lines up with the button. y puts it 20 px below the button.
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		params.x = (int) (findViewById(R.id.relativeLayout).getWidth()
				- mySellsButton.getX() - mySellsButton.getWidth());
		params.y = (int) (mySellsButton.getY() + mySellsButton.getHeight() + 20);
		// alpha makes the whole dialog window 70% opaque.
		params.alpha = 0.7f;
		TextView newSupplyDemand = (TextView) dialog
				.findViewById(R.id.tv_new_supply_demand);
		TextView mySupplyDemand = (TextView) dialog
				.findViewById(R.id.tv_my_supply_demand);

		newSupplyDemand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HometownAct.this, NewSellsAct.class);
				startActivity(i);
				dialog.dismiss();
			}
		});

		mySupplyDemand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HometownAct.this, MySupplyDemandAct.class);
				startActivity(i);
				dialog.dismiss();
			}
		});

		// The adjusted position and alpha take effect only once written back to the window, before
		// show.
		window.setAttributes(params);
		dialog.show();
	}

	/*
	 * 获取家乡信息，失败时提示设置户籍地
	 */
	class HometownInfoAsyncTask extends
			AsyncTask<String, Bundle, String> {
		HometownAPI.HometownResult reuslt;

		@Override
		protected String doInBackground(String... params) {
			return fetchHometownInfo(params);
		}

		@Override
		protected void onPostExecute(String errmsg) {
			showErrorToast(errmsg);
		}

		/**
		 * Runs on the background thread. It returns the server message on failure and null on
		 * success; onPostExecute then passes that to showErrorToast on the UI thread.
		 */
		protected String fetchHometownInfo(String... params) {
			reuslt = HometownAPI.getHometownInfo(HometownAct.this, App.getToken());

			if (!reuslt.isSuccess()) {
				return reuslt.getRstMsg();
			}
			return null;
		}

		protected void showErrorToast(String errmsg) {
			// Any non-null message shows the same fixed prompt; the server's text itself is not
			// displayed.
			if (errmsg != null) {
				Toast.makeText(HometownAct.this, "请先设置您的户籍地！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab highlights itself, shows only its own underline and moves the pager to its
		// page: 0 for supply, 1 for demand.
		switch (v.getId()) {
		case R.id.tv_ht_supply:
			supplyTab.setTextColor(getResources().getColor(R.color.ht_tab_select));
			demandTab.setTextColor(getResources().getColor(R.color.ht_tab_default));
			supplyLine.setVisibility(View.VISIBLE);
			demandLine.setVisibility(View.GONE);
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_ht_demand:
			supplyTab.setTextColor(getResources().getColor(R.color.ht_tab_default));
			demandTab.setTextColor(getResources().getColor(R.color.ht_tab_select));
			supplyLine.setVisibility(View.GONE);
			demandLine.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Mirrors the tab-click styling so that swiping gives the same highlight as tapping; pages
		// other than 0 and 1 change nothing.
		if (arg0 == 0) {
			supplyTab.setTextColor(getResources().getColor(R.color.ht_tab_select));
			demandTab.setTextColor(getResources().getColor(R.color.ht_tab_default));
			supplyLine.setVisibility(View.VISIBLE);
			demandLine.setVisibility(View.GONE);
		} else if (arg0 == 1) {
			supplyTab.setTextColor(getResources().getColor(R.color.ht_tab_default));
			demandTab.setTextColor(getResources().getColor(R.color.ht_tab_select));
			supplyLine.setVisibility(View.GONE);
			demandLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
