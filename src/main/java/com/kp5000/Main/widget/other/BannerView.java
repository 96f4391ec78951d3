/*
 * Shows a list of views as swipeable ViewPager pages, with a row of dot indicators in a
 * LinearLayout from banner_layout. setViews replaces the pages, rebuilds one dot per page when
 * there is more than one page, and notifies the adapter. The page-change listener then marks the
 * dot for the selected page. Pages and dots sit in two lists that share indexes.
 */
package com.kp5000.Main.widget.other;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout{

	private LinearLayout mLLIndicator;
	private ViewPager mViewPager;
	private List<View> mViews = new ArrayList<View>();
	private List<ImageView> mListPoint = new ArrayList<ImageView>();
    private MyAdapter mAdapter;
    private int mCurrentItem; 

	public BannerView(Context context) {
		super(context);

		init(context);
	}


	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.banner_layout, this);

		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int size = mListPoint.size();
			    // The position is wrapped by the dot count, so with 3 dots position 4 maps to 1.
			    // With a single page there are no dots and the index stays 0.
			    final int currentItem = size == 0 ? 0 : position % size;
			    for (int i = 0; i < size; i++) {
	                    if (i == currentItem) {
	                        mListPoint.get(i).setImageResource(R.drawable.indicator_selected);
	                    } else {
	                        mListPoint.get(i).setImageResource(R.drawable.indicator_normal);
	                    }
	                }
			    mCurrentItem = currentItem;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mLLIndicator = (LinearLayout) view.findViewById(R.id.ll_indicator);

		mAdapter = new MyAdapter();
		mViewPager.setAdapter(mAdapter);
	}



	public void setViews(List<View> views) {
		// Null or empty input is ignored and the current pages stay. The dot marked as selected
		// comes from the earlier mCurrentItem, so if the new list is shorter, no dot starts
		// selected.
		if (views != null && views.size() > 0) {
			mViews.clear();
			mViews.addAll(views);
			mListPoint.clear();
			mLLIndicator.removeAllViews();
			int size = mViews.size();
			for (int i = 0; i < size; i++) {
				// A single page gets no dot, which leaves mListPoint empty.
				if (size > 1) {
					ImageView point = this.addIndicator();
					mListPoint.add(point);
					if (mCurrentItem == i) {
						point.setImageResource(R.drawable.indicator_selected);
					} else {
						point.setImageResource(R.drawable.indicator_normal);
					}

					mLLIndicator.addView(point);
				}
			}

			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * This only builds a 10 dp dot with 5 dp side margins, which places dots 20 dp apart centre to
	 * centre; the caller adds it to the row.
	 */
	private ImageView addIndicator() {
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				SysUtil.dip2px(getContext(), 10),
				SysUtil.dip2px(getContext(), 10));
		layoutParams
				.setMargins(SysUtil.dip2px(getContext(), 5), 0, SysUtil.dip2px(getContext(), 5), 0);
		imageView.setLayoutParams(layoutParams);
		return imageView;
	}


	class MyAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		/**
		 * Reporting every page as gone makes notifyDataSetChanged destroy and re-create all pages,
		 * so a replaced list shows at once.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page object is the view itself, to match isViewFromObject. A view that still has
			// a parent elsewhere makes addView throw.
			container.addView(mViews.get(position));
			return mViews.get(position);
		}
	}

}
